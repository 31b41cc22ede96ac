/*
 * Posts xUnit result files to the /rest/xunitresults endpoint under the configured URI as one
 * multipart request with HTTP Basic authentication. Each upload reads the URI, login and results
 * context from the shared CodebeamerApiConfiguration, sending the context as a JSON part plus one
 * binary part per file.
 */
package com.oblavel.codebeamer.api.client.rest;

import com.oblavel.codebeamer.api.client.CodebeamerApiConfiguration;

import java.io.File;
import java.io.IOException;
import java.util.Base64;

import org.apache.hc.client5.http.classic.HttpClient;
import org.apache.hc.client5.http.classic.methods.HttpPost;
import org.apache.hc.client5.http.entity.mime.MultipartEntityBuilder;
import org.apache.hc.client5.http.impl.classic.BasicHttpClientResponseHandler;
import org.apache.hc.client5.http.impl.classic.HttpClients;
import org.apache.hc.core5.http.ContentType;

/**
 * Sends to codeBeamer with the settings of CodebeamerApiConfiguration.
 */
public class RestAdapterImpl implements RestAdapter {

	private final HttpClient client;

	public RestAdapterImpl(HttpClient client) {
		// Passing null makes the adapter create a default Apache client.
		this.client = client == null ? HttpClients.createDefault() : client;
	}

	@Override
	public void uploadXUnitResults(File[] files) throws IOException {
		CodebeamerApiConfiguration config = CodebeamerApiConfiguration.getInstance();
		MultipartEntityBuilder entity = MultipartEntityBuilder.create().addTextBody("configuration",
				config.getTestResultsContextJson(), ContentType.APPLICATION_JSON);
		for (File file : files) {
			// Each part is named by the bare file name.
			entity.addBinaryBody(file.getName(), file);
		}
		HttpPost post = new HttpPost(config.getUri() + "/rest/xunitresults");
		post.setEntity(entity.build());
		String credentials = config.getUsername() + ":" + config.getPassword();
		// E.g. bob:secret encodes to Ym9iOnNlY3JldA==; getBytes uses the platform default charset.
		post.setHeader("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes()));
		// This handler throws HttpResponseException, an IOException, on status 300 or above; the
		// response body is discarded.
		client.execute(post, new BasicHttpClientResponseHandler());
	}
}
