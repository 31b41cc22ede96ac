/*
 * Runs XUnitUploader.main three times against a Python codeBeamer stub that is given the login
 * bob/secret. The zip holds one passing and one failing testcase. The test then checks that the
 * stub printed exactly one run with both results.
 */
package com.oblavel.xunit;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

public class XUnitUploaderTest {

	@Test
	public void uploadsOnlyAnExistingZipWithTheRightLogin() throws Exception {
		File zip = new File("target/results.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("a.xml"));
			out.write("<testsuite><testcase classname='a' name='ok'/><testcase classname='a' name='bad'><failure/></testcase></testsuite>".getBytes());
		}
		// Port 0 goes to the stub; the digits of its first output line become the port in the URI.
		Process stub = new ProcessBuilder("python3", "stubs/codebeamer.py", "0", "bob", "secret").start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(stub.getInputStream()));
			String args = "http://localhost:" + out.readLine().replaceAll("\\D", "") + " bob %s 1 2 3 \"nightly\" 42 " + zip;
			// Appending .none names a file that does not exist; this call must finish without
			// throwing.
			XUnitUploader.main(String.format(args + ".none", "secret").split(" "));
			// A wrong password must end in IllegalStateException.
			assertThrows(IllegalStateException.class, () -> XUnitUploader.main(String.format(args, "wrong").split(" ")));
			XUnitUploader.main(String.format(args, "secret").split(" "));
			stub.toHandle().destroy();
			// Arguments 1, 2 and 3 are expected as testConfigurationId, testCaseTrackerId and
			// testRunTrackerId, with "nightly" and 42 joined and quote-escaped.
			assertEquals("Test run {\"testConfigurationId\":1,\"testCaseTrackerId\":2,\"testCaseId\":null,\"releaseId\":null,"
					+ "\"testRunTrackerId\":3,\"defaultPackagePrefix\":\"\",\"buildIdentifier\":\"\\\"nightly\\\" #42\"}", out.readLine());
			assertEquals("PASSED a.ok", out.readLine());
			assertEquals("FAILED a.bad", out.readLine());
		} finally {
			// Runs even when an assertion fails, so the stub process does not keep running.
			stub.destroy();
		}
	}
}
