/*
 * Holds one process-wide set of codeBeamer client settings: the connection URI and login, plus the
 * ids and strings that say where uploaded test results belong. The with* setters return the same
 * object so calls can be chained. Getters and getTestResultsContextJson read the settings back.
 * Readers such as RestAdapterImpl fetch the single instance from getInstance when they run, so
 * settings must be applied before that.
 */
package com.oblavel.codebeamer.api.client;

/**
 * Settings of the codeBeamer API client.
 */
public class CodebeamerApiConfiguration {

	/**
	 * Created when the class loads; every getInstance caller reads and changes this one object.
	 */
	private static final CodebeamerApiConfiguration INSTANCE = new CodebeamerApiConfiguration();

	private String uri, username, password, defaultPackagePrefix, buildIdentifier;
	/**
	 * Boxed so an id that was never set stays null and is written as JSON null.
	 */
	private Integer testConfigurationId, testCaseTrackerId, testCaseId, releaseId, testRunTrackerId;

	public static CodebeamerApiConfiguration getInstance() {
		return INSTANCE;
	}

	public CodebeamerApiConfiguration withUri(String uri) {
		this.uri = uri;
		return this;
	}

	public CodebeamerApiConfiguration withUsername(String username) {
		this.username = username;
		return this;
	}

	public CodebeamerApiConfiguration withPassword(String password) {
		this.password = password;
		return this;
	}

	public CodebeamerApiConfiguration withTestConfigurationId(Integer testConfigurationId) {
		this.testConfigurationId = testConfigurationId;
		return this;
	}

	public CodebeamerApiConfiguration withTestCaseTrackerId(Integer testCaseTrackerId) {
		this.testCaseTrackerId = testCaseTrackerId;
		return this;
	}

	public CodebeamerApiConfiguration withTestCaseId(Integer testCaseId) {
		this.testCaseId = testCaseId;
		return this;
	}

	public CodebeamerApiConfiguration withReleaseId(Integer releaseId) {
		this.releaseId = releaseId;
		return this;
	}

	public CodebeamerApiConfiguration withTestRunTrackerId(Integer testRunTrackerId) {
		this.testRunTrackerId = testRunTrackerId;
		return this;
	}

	public CodebeamerApiConfiguration withDefaultPackagePrefix(String defaultPackagePrefix) {
		this.defaultPackagePrefix = defaultPackagePrefix;
		return this;
	}

	public CodebeamerApiConfiguration withBuildIdentifier(String buildIdentifier) {
		this.buildIdentifier = buildIdentifier;
		return this;
	}

	public String getUri() {
		return uri;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * @return the test results context as JSON
	 */
	public String getTestResultsContextJson() {
		// Ids go in unquoted through %s, and a null one prints as null; e.g. testConfigurationId 1
		// with no testCaseId yields "testConfigurationId":1 and "testCaseId":null.
		return String.format("{\"testConfigurationId\":%s,\"testCaseTrackerId\":%s,\"testCaseId\":%s,\"releaseId\":%s,"
				+ "\"testRunTrackerId\":%s,\"defaultPackagePrefix\":%s,\"buildIdentifier\":%s}", testConfigurationId,
				testCaseTrackerId, testCaseId, releaseId, testRunTrackerId, quote(defaultPackagePrefix), quote(buildIdentifier));
	}

	/**
	 * Backslashes are escaped before quotes so the backslashes added for quotes are not doubled;
	 * e.g. "nightly" #42 becomes "\"nightly\" #42". A null input returns null, which String.format
	 * prints as bare null.
	 */
	private static String quote(String value) {
		return value == null ? null : '"' + value.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}
}
