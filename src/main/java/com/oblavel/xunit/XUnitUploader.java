package com.oblavel.xunit;

import com.oblavel.codebeamer.api.client.CodebeamerApiConfiguration;
import com.oblavel.codebeamer.api.client.rest.RestAdapter;
import com.oblavel.codebeamer.api.client.rest.RestAdapterImpl;

import java.io.File;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

/**
 * XUnit uploader.
 */
public class XUnitUploader {

	private static final Logger logger = Logger.getLogger(XUnitUploader.class.getName());
	
	/**
	 * Entry point of this application
	 */
	public static void main(String[] args) {
		// Read configurations as method parameter
		String codebeamerUrl = getCodebeamerUrl(args);
		String username = getUsername(args);
		String password = getPassword(args);
		Integer testConfigurationId = getTestConfigurationId(args);
		Integer testCaseTrackerId = getTestCaseTrackerId(args);
		Integer testRunTrackerId = getTestRunTrackerId(args);
		String defaultPackagePrefix = "";
		String buildName = getBuildName(args);
		String buildId = getBuildId(args);
		// Get test result zip file as method parameter
		String testResultZip = getZip(args);
		// Not used now
		Integer testCaseId = null;
		// Not used now
		Integer releaseId = null;
		
		System.out.println("codebeamerUrl:" + codebeamerUrl);
		System.out.println("username:" + username);
		// Only presence is shown: a null password prints as null, and any other value prints as
		// asterisks.
		System.out.println("password:" + (password == null ? null : "********"));
		System.out.println("testConfigurationId:" + testConfigurationId);
		System.out.println("testCaseTrackerId:" + testCaseTrackerId);
		System.out.println("testRunTrackerId:" + testRunTrackerId);
		System.out.println("buildName:" + buildName);
		System.out.println("buildId:" + buildId);
		System.out.println("testResultZip:" + testResultZip);

		logger.fine("Hello XUnitUploader Plugin!");
		
		// A missing or empty zip path ends the run normally with nothing uploaded, and the reason
		// is logged only at FINE level.
		if (StringUtils.isEmpty(testResultZip)) {
			logger.fine("Test result directory is not set!");
			return;
		}

		File testResultZipFile = new File(testResultZip);
		// A directory also passes this check.
		if (!testResultZipFile.exists()) {
			logger.fine("Test result zip does not exist!");
			return;
		}

		logger.fine("File path of xml files:" + testResultZipFile.getPath());

		try {
			// The build identifier joins name and id, so "nightly" and "42" give "nightly #42".
			CodebeamerApiConfiguration.getInstance()
					// Endpoint of codeBeamer server
					.withUri(codebeamerUrl)
					// codeBeamer User Name
					.withUsername(username)
					// codeBeamer Password
					.withPassword(password)
					// Test Configuration Id
					// ID of a Test Configuration JSON Artifact
					// (tracker item) having the results in relationship field
					.withTestConfigurationId(testConfigurationId) // add config id
					// Test Cases Tracker Id
					// ID of the used Test Cases Tracker for this build - this will be used as default
					.withTestCaseTrackerId(testCaseTrackerId)
					// Test Case Item Id
					// ID of a test case item in the Test Cases Tracker
					// where each test result will be associated by JUnitCapture
					.withTestCaseId(testCaseId)
					// Release Id
					// ID of a Sprint or Release tracker item where failed builds tests will
					// automatically create "Bug" or "Defect" items in codebeamer having
					// the related test case items associated
					.withReleaseId(releaseId)
					// Test Runs Tracker Id
					// ID of the used Test Runs Tracker for this build - this will be used as default
					.withTestRunTrackerId(testRunTrackerId).withDefaultPackagePrefix(
							defaultPackagePrefix)
					// Build Id
					// Name of the CI job and the build Id to put as the internal identifier
					.withBuildIdentifier(String.format("%s #%s", buildName, buildId));
			logger.fine("Upload test results.");
			RestAdapter rest = new RestAdapterImpl(null);
			rest.uploadXUnitResults(new File[]{testResultZipFile});
		} catch (Exception e) {
			// Any failure in configuration or upload is rethrown unchecked with its cause, so the
			// goodbye line is not reached.
			throw new IllegalStateException(e);
		}
		System.out.println("aaaaa");
		logger.fine("Goodbye XUnitUploader Plugin!");

	}

	/**
	 * Arguments are positional: URL, username, password, test configuration id, test case tracker
	 * id, test run tracker id, build name, build id, zip path. Fewer than nine throws
	 * ArrayIndexOutOfBoundsException before anything is printed.
	 */
	private static String getZip(String[] args) {
		return args[8];
	}

	private static String getBuildId(String[] args) {
		return args[7];
	}

	private static String getBuildName(String[] args) {
		return args[6];
	}

	private static Integer getTestRunTrackerId(String[] args) {
		return Integer.valueOf(args[5]);
	}

	private static Integer getTestCaseTrackerId(String[] args) {
		return Integer.valueOf(args[4]);
	}

	/**
	 * Text that is not a number throws NumberFormatException out of main, so the three tracker and
	 * configuration ids must be integers.
	 */
	private static Integer getTestConfigurationId(String[] args) {
		return Integer.valueOf(args[3]);
	}

	private static String getPassword(String[] args) {
		return args[2];
	}

	private static String getUsername(String[] args) {
		return args[1];
	}

	private static String getCodebeamerUrl(String[] args) {
		return args[0];
	}
}
