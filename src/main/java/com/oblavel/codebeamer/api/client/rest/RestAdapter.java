package com.oblavel.codebeamer.api.client.rest;

import java.io.File;
import java.io.IOException;

/**
 * codeBeamer REST API.
 */
public interface RestAdapter {

	/**
	 * Uploads xUnit result files.
	 */
	void uploadXUnitResults(File[] files) throws IOException;
}
