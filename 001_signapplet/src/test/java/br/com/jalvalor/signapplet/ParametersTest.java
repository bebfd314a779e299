/*
 * Starts the applet from edited copies of sign.html and checks what it shows for a parameter that
 * is missing or badly formed, which URL getServerURL reports, and whether a messages file fetched
 * from the server replaces the bundled texts. The last test runs
 * ConfigurationManager.loadPreferences on a user preference node "regras/geral" that it first
 * empties and then edits key by key. Each of those steps depends on the defaults written by the
 * call before it, so their order matters.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.exception.InvalidConfigurationException;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import org.junit.Test;

/** The page's parameters at start-up, and the stored preference rules they rest on. */
public class ParametersTest extends AppletTestCase {

	/**
	 * Collects every text in the frame's content pane, where the start-up error is expected to
	 * appear.
	 */
	private static String shown(Viewer v) throws Exception {
		return AppletHarness.texts(v.getFrame().getContentPane());
	}

	@Test
	public void missingRequiredParameterIsNamedAndABadOneIsExplained() throws Exception {
		// Both removals start from the untouched html, so each variant lacks exactly one
		// parameter. The tag text must match sign.html character for character, or replace leaves
		// the page unchanged and the assertion fails.
		String html = new String(Files.readAllBytes(new File(AppletHarness.site, "sign.html").toPath()), "UTF-8");
		Files.write(new File(AppletHarness.site, "m.html").toPath(), html.replace(
				"<param name=\"serverURL\" value=\"@SERVER@/post/upload\">", "").getBytes("UTF-8"));
		String text = shown(AppletHarness.open("m.html"));
		assertTrue(text, text.startsWith("Parâmetro não informado: serverURL"));
		Files.write(new File(AppletHarness.site, "m.html").toPath(), html.replace(
				"<param name=\"colCount\" value=\"1\">", "").getBytes("UTF-8"));
		text = shown(AppletHarness.open("m.html"));
		assertTrue(text, text.startsWith("Parâmetro não informado: colCount"));

		// The expected text is the parameter name followed by the bundle's explanation for that
		// kind of value. Here that is a boolean that is neither true nor false.
		AppletHarness.page("b.html", "sign.html", "allowAddFiles=talvez");
		text = shown(AppletHarness.open("b.html"));
		assertTrue(text, text.startsWith("Parâmetro inválido: allowAddFiles. "
				+ AppletResourceBundle.getInstance().getString("NOT_A_BOOLEAN")));
		AppletHarness.page("b.html", "sign.html", "nextURL=ok.html");
		text = shown(AppletHarness.open("b.html"));
		// A relative value such as ok.html is expected to be rejected as INVALID_URL.
		assertTrue(text, text.startsWith("Parâmetro inválido: nextURL. "
				+ AppletResourceBundle.getInstance().getString("INVALID_URL")));
	}

	@Test
	public void jspServerIsPreferredToServerUrl() throws Exception {
		// The expected values show that @SERVER@ in the page becomes AppletHarness.base. When
		// jspServer is present, its URL wins over serverURL.
		assertEquals(AppletHarness.base + "/post/upload", AppletHarness.open("sign.html").js("getServerURL"));
		AppletHarness.page("j.html", "sign.html", "jspServer=@SERVER@/post/jsp");
		assertEquals(AppletHarness.base + "/post/jsp", AppletHarness.open("j.html").js("getServerURL"));
	}

	@Test
	public void remoteMessagesReplaceTheLocalOnes() throws Exception {
		InputStream in = getClass().getResourceAsStream("/br/com/jalvalor/signapplet/Messages.properties");
		// The file is read and rewritten as ISO-8859-1, the encoding Properties.load uses for a
		// byte stream. The leading "\n" anchors the match to the SIGN key at the start of a line,
		// so a button labelled "Firmar" can only come from the remote file.
		String messages = new String(in.readAllBytes(), "ISO-8859-1").replace("\nSIGN=Assinar", "\nSIGN=Firmar");
		Files.write(new File(AppletHarness.site, "Messages.properties").toPath(), messages.getBytes("ISO-8859-1"));
		AppletHarness.page("rm.html", "sign.html", "remoteMessages=true", "messagesURL=@SERVER@/Messages.properties");
		Viewer v = AppletHarness.open("rm.html");
		assertNotNull(AppletHarness.button(v.getFrame(), "Firmar"));
	}

	/**
	 * Turns the outcome of loadPreferences into text. It gives "accepted" when the call returns,
	 * the message of the wrapped cause when it throws, or "" when the exception wraps no cause.
	 */
	private static String rejected(Preferences root, boolean failIfUndefined) {
		try {
			ConfigurationManager.getInstance().loadPreferences(root, failIfUndefined);
			return "accepted";
		} catch (InvalidConfigurationException e) {
			return e.getException() == null ? "" : e.getException().getMessage();
		}
	}

	@Test
	public void storedPreferencesAreCheckedByKeyStoreType() throws Exception {
		AppletHarness.open("sign.html");
		Preferences root = Preferences.userRoot().node("regras");
		Preferences geral = root.node("geral");
		// With the "geral" node gone, a non-forcing load is rejected without a cause. A forcing
		// load is accepted, and the next lines check the defaults it wrote: keyStoreType "2" and
		// the AUTOMATIC text as pkcs11Model.
		geral.removeNode();
		assertEquals("", rejected(root, false));
		assertEquals("accepted", rejected(root, true));
		// A removed Preferences node throws IllegalStateException on further use, so the node is
		// fetched again by name.
		geral = root.node("geral");
		assertEquals("2", geral.get("keyStoreType", null));
		assertEquals(AppletResourceBundle.getInstance().getString("AUTOMATIC"), geral.get("pkcs11Model", null));

		// Type "3" is treated like the missing node: rejected without a cause unless forced, then
		// accepted.
		geral.put("keyStoreType", "3");
		assertEquals("", rejected(root, false));
		assertEquals("accepted", rejected(root, true));
		// Each of the three cases below is expected to fail with its own bundle message even when
		// forced. Type 1 without pkcs11Model fails, type 2 without pkcs12FilenameEncrypt fails,
		// and type 5 fails as an unknown store type.
		geral.put("keyStoreType", "1");
		geral.remove("pkcs11Model");
		assertEquals(AppletResourceBundle.getInstance().getString("NON_DEFINED_SMARTCARD_MODEL"), rejected(root, true));
		geral.put("keyStoreType", "2");
		geral.remove("pkcs12FilenameEncrypt");
		assertEquals(AppletResourceBundle.getInstance().getString("EMPTY_PKCS12_FILENAME"), rejected(root, true));
		geral.put("keyStoreType", "5");
		assertEquals(AppletResourceBundle.getInstance().getString("INVALID_PKCS"), rejected(root, true));
	}
}
