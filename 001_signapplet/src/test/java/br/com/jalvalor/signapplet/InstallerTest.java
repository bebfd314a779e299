/*
 * Runs the installer three ways against a temporary java.home. The install page copies the
 * hash-checked sdk-web-base.jar into lib/ext and records its version in the system preferences
 * node esec/sdk-web. The command line does the same from a base URL, a version and a hash. The
 * tools print a file's hash, write a batch file and drive a progress dialog. setUp creates a fresh
 * directory for java.home before each test, so the install target starts out absent.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.install.GenerateBatSample;
import br.com.jalvalor.signapplet.install.InstallComponentsExec;
import br.com.jalvalor.signapplet.install.util.FileHash;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressView;
import br.com.jalvalor.signapplet.iteration.processprogress.ProgressBarController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.Before;
import org.junit.Test;

/** The installer (003): the applet, the command line and the developer tools. */
public class InstallerTest extends AppletTestCase {
	private File lib;
	private File jar;
	private String hash;

	@Before
	public void setUp() throws Exception {
		File home = Files.createTempDirectory("jre").toFile();
		lib = new File(home, "lib/ext/sdk-web-base.jar");
		lib.getParentFile().mkdirs();
		// lib is where the tests expect the jar to land once java.home points at this new
		// directory.
		System.setProperty("java.home", home.getPath());
		jar = new File(AppletHarness.site, "sdk-web-base.jar");
		// The expected hash is taken from the jar that the site serves, so the good install and
		// the altered hash below are both measured against it.
		hash = FileHash.hashFile(jar.getPath());
	}

	private static String version() {
		return Preferences.systemRoot().node("esec/sdk-web").get("sdk-base-version", null);
	}

	@Test
	public void appletInstallsTheCheckedJarAndRecordsItsVersion() throws Exception {
		AppletHarness.open("install.html");
		assertArrayEquals(Files.readAllBytes(jar.toPath()), Files.readAllBytes(lib.toPath()));
		assertEquals("1.0", version());
		assertTrue(answerer.messages(), answerer.messages().contains("instalado"));
	}

	@Test
	public void commandLineRefusesAJarWhoseHashDiffers() throws Exception {
		// Replacing the first four hash characters with "AAAA" makes the hash differ, so nothing
		// is copied and the version reads "". The real hash, with a trailing slash on the base,
		// then installs version 2.0.
		InstallComponentsExec.main(new String[] { AppletHarness.base, "2.0", "AAAA" + hash.substring(4) });
		assertFalse(lib.exists());
		assertEquals("", version());
		InstallComponentsExec.main(new String[] { AppletHarness.base + "/", "2.0", hash });
		assertTrue(lib.exists());
		assertEquals("2.0", version());
	}

	@Test
	public void toolsPrintTheHashWriteTheBatchFileAndShowProgress() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			FileHash.main(new String[] { jar.getPath() });
		} finally {
			System.setOut(out);
		}
		assertEquals(hash, printed.toString().trim());

		// The jar is copied into the working directory, and GenerateBatSample runs with no
		// arguments there. The batch file it writes must end with a space and the jar's hash.
		Files.copy(jar.toPath(), new File("sdk-web-base.jar").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		GenerateBatSample.main(new String[0]);
		String bat = new String(Files.readAllBytes(new File("sdk-local-install.bat").toPath()));
		assertTrue(bat, bat.endsWith(" " + hash));

		ProgressBarController.main(new String[] { jar.getPath() });

		// a process that ends before its dialog is shown leaves no dialog behind
		DefaultProcessProgressModel model = new DefaultProcessProgressModel("", "", false, true, 1,
				new javax.swing.DefaultBoundedRangeModel());
		ProcessProgressView view = new ProcessProgressView("", model);
		// finishedOK runs before showInNewThread. After a one-second wait the view must not be
		// showing.
		model.finishedOK();
		view.showInNewThread();
		Thread.sleep(1000);
		assertFalse(view.isShowing());
	}
}
