package br.com.jalvalor.signapplet;

import br.com.jalvalor.signapplet.AppletHarness.Answerer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.Timeout;

/** Each test runs against the server stand-in as Alice, with her PKCS#12 file, its dialogs answered. */
public abstract class AppletTestCase {
	protected Answerer answerer;

	/** A dialog left unanswered fails its test instead of holding the run, as surefire can't end such a JVM. */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	@Before
	public void startHarness() throws Exception {
		AppletHarness.startServer();
		AppletHarness.preferences(2, "alice.p12", "alice.p12", false);
		answerer = new Answerer();
	}

	@After
	public void finishHarness() throws Exception {
		answerer.finish();
	}
}
