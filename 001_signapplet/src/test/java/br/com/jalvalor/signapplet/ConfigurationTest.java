/*
 * Drives the sign page through the configuration dialog and stored preferences. It covers picking
 * a key store file in the dialog and then signing with it, what happens when the password and
 * certificate prompts are cancelled or answered wrongly, a stored key store type that opens the
 * dialog by itself, and preferences XML downloaded when the page loads. Stored values are read
 * back through node(). Tests that depend on a particular key store file call
 * AppletHarness.preferences themselves before they open a page.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.gui.config.GUIConfiguration;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.prefs.Preferences;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.junit.Test;

/** The configuration dialog, the remote configuration and the cancel paths of the key store dialogs. */
public class ConfigurationTest extends AppletTestCase {

	/**
	 * The node the assertions read, under the same path that the remote XML below builds as the
	 * nested nodes esec, signapplet, usuario and geral.
	 */
	private static Preferences node() {
		return Preferences.userRoot().node("esec/signapplet/usuario/geral");
	}

	// a click that a modal dialog left over the certificate choice swallows leaves the signing waiting
	@Test(timeout = 60000)
	public void fileChosenInTheDialogIsTheOneTheNextSigningOpens() throws Exception {
		AppletHarness.preferences(2, "alice.p12", "alice.p12", false);
		final Viewer v = AppletHarness.open("sign.html");
		v.js("showConfiguration");
		final GUIConfiguration d = (GUIConfiguration) AppletHarness.showing(GUIConfiguration.class);
		assertNotNull(d);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) AppletHarness.find(d, JTextField.class)).setText(AppletHarness.file("carol.p12"));
				AppletHarness.click(d, "OK");
			}
		});
		assertEquals(AppletHarness.file("carol.p12"), node().get("pkcs12FilenameSign", null));

		// The answerer picks row 1 in the certificate choice dialog. The assertions below require
		// that the dialog was shown and that the signer is the certificate in that row.
		answerer.certificateRow = 1;
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signMarkedDocuments");
		CMSSignedData sd = SignAppletTest.verified((String) v.js("getEncodedContent 0"), null);
		// The signer's common name comes from the certificate that matches the first
		// SignerInformation's SID. It must appear among the answerer's recorded messages, which
		// ties the signature to the row that was clicked.
		SignerInformation s = (SignerInformation) sd.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder c = (X509CertificateHolder) sd.getCertificates().getMatches(s.getSID()).iterator().next();
		String signer = IETFUtils.valueToString(c.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue());
		// the signer is the certificate clicked in the dialog
		assertTrue(answerer.messages() + signer, answerer.messages.contains(signer));
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("SELECT_A_SIGNATURE_CERTIFICATE")));
	}

	// a click that a modal dialog left over the certificate choice swallows leaves the signing waiting
	@Test(timeout = 60000)
	public void cancellingThePasswordEndsTheSigningQuietlyAWrongOneAndTheCertificateChoiceWithTheirMessages() throws Exception {
		AppletHarness.preferences(2, "carol.p12", "carol.p12", false);
		Viewer v = AppletHarness.open("sign.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		// With a null password the prompt ends without a password. No envelope is produced, and no
		// message appears, which is checked as the empty list string "[]".
		answerer.password = null;
		v.js("signMarkedDocuments");
		assertNull(v.js("getEncodedContent 0"));
		assertEquals("[]", answerer.messages());
		// A wrong password also leaves row 0 empty, but this time the
		// KEYSTORE_PASSWORD_MAY_INVALID message is shown.
		answerer.password = "errada";
		v.js("signMarkedDocuments");
		assertNull(v.js("getEncodedContent 0"));
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("KEYSTORE_PASSWORD_MAY_INVALID")));
		answerer.password = standin.server.TestPki.PASSWORD;
		// With the right password and certificate row -1, no certificate is chosen, so there is
		// still no envelope and NO_SELECTED_CERTIFICATE is reported.
		answerer.certificateRow = -1;
		v.js("signMarkedDocuments");
		assertNull(v.js("getEncodedContent 0"));
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("NO_SELECTED_CERTIFICATE")));
	}

	@Test
	public void invalidStoredPreferencesOpenTheDialogByItself() throws Exception {
		// Type 7 is outside the 1, 2 and 3 that the other tests use, and with it stored the page
		// opens the configuration dialog by itself. flush writes the value out before the page
		// loads.
		node().put("keyStoreType", "7");
		node().flush();
		AppletHarness.open("sign.html");
		assertNotNull(AppletHarness.showing(GUIConfiguration.class));
	}

	@Test
	public void remoteConfigurationIsImportedAndSentWithTheDocument() throws Exception {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?>\n"
				+ "<!DOCTYPE preferences SYSTEM \"http://java.sun.com/dtd/preferences.dtd\">\n"
				+ "<preferences EXTERNAL_XML_VERSION=\"1.0\"><root type=\"user\"><map/><node name=\"esec\"><map/>"
				+ "<node name=\"signapplet\"><map/><node name=\"usuario\"><map/><node name=\"geral\"><map>"
				+ "<entry key=\"keyStoreType\" value=\"2\"/><entry key=\"selfEncryption\" value=\"false\"/>"
				+ "<entry key=\"pkcs12FilenameSign\" value=\"" + AppletHarness.file("bob.p12") + "\"/>"
				+ "<entry key=\"pkcs12FilenameEncrypt\" value=\"" + AppletHarness.file("bob.p12") + "\"/>"
				+ "<entry key=\"pkcs11Model\" value=\"Automático\"/>"
				+ "</map></node></node></node></node></root></preferences>";
		Files.write(new File(AppletHarness.site, "prefs.xml").toPath(), xml.getBytes("UTF-8"));
		// The local preferences point at alice.p12, so the bob.p12 assertion below can pass only
		// if the downloaded XML replaced them.
		AppletHarness.preferences(2, "alice.p12", "alice.p12", false);
		// Builds r.html from sign.html with parameters for the remote configuration type, the
		// download location under @SERVER@, and the form field the configuration is sent in.
		AppletHarness.page("r.html", "sign.html", "config.type=remote", "config.download=@SERVER@/prefs.xml",
				"config.field=preferencias");
		Viewer v = AppletHarness.open("r.html");
		assertEquals(AppletHarness.file("bob.p12"), node().get("pkcs12FilenameSign", null));
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		// Counting the output files first lets uploaded pick out only what this send wrote. Part 0
		// holds the form fields, which must include the preferencias field.
		int before = AppletHarness.output.list().length;
		v.js("signAndSendMarkedDocuments");
		String fields = SignAppletTest.uploaded(before, 2)[0];
		assertTrue(fields, fields.contains("&preferencias="));
	}
}
