/*
 * Runs the verify page with preferences set, before each test, to a PKCS#12 key store holding
 * bob's file, against the envelope.p7s file on the site. The tests add and remove envelope rows
 * given as hex or Base64, decode the marked rows, and read each row's status and content. A row's
 * status comes out 0 when the signature checks out, 1 when the page reports the signer revoked,
 * and "2" for a row a wrong password kept from being decoded. The last test opens the decoded
 * content by URL and walks from the signatures dialog to the signer's details.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.exception.VerifiableRecordException;
import br.com.jalvalor.signapplet.util.MessageDialog;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.Window;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;

import org.junit.Before;
import org.junit.Test;

/** The verify page: its envelope rows, decoding, the results, the content and the signatures. */
public class VerifyAppletTest extends AppletTestCase {
	/**
	 * Bytes of envelope.p7s, read afresh before each test.
	 */
	private byte[] envelope;

	@Before
	public void setUp() throws Exception {
		// Key store type 2, which ParametersTest ties to a PKCS#12 file name, is used here with
		// bob's file.
		AppletHarness.preferences(2, "bob.p12", "bob.p12", false);
		envelope = Files.readAllBytes(new File(AppletHarness.site, "envelope.p7s").toPath());
	}

	@Test
	public void pageAddsRemovesAndDecodesEnvelopes() throws Exception {
		Viewer v = AppletHarness.open("verify.html");
		assertEquals(1, v.js("rowCount"));
		// The same envelope is accepted as hex and as Base64. Text that is neither is refused with
		// INVALID_ENVELOPE_ENCODING and adds no row, leaving three.
		v.js("addEnvelope " + BaseConvertion.toHex(envelope));
		v.js("addEnvelope 0 " + Base64.getEncoder().encodeToString(envelope));
		try {
			v.js("addEnvelope \"nem hex nem base64!\"");
			fail();
		} catch (VerifiableRecordException e) {
			assertEquals(AppletResourceBundle.getInstance().getString("INVALID_ENVELOPE_ENCODING"), e.getMessage());
		}
		assertEquals(3, v.js("rowCount"));
		v.js("removeEnvelope 2");
		assertEquals(2, v.js("rowCount"));
		v.js("markAllDocuments");
		// a row not decoded yet has no signatures to show
		v.js("viewSignatures 0");
		AppletHarness.waitFor(answerer.messages, 1);
		assertTrue(answerer.messages(), answerer.messages().contains("Não há assinaturas na mensagem!"));
		v.js("decodeMarkedDocuments");
		// Both remaining rows decode to the test text with status 0.
		for (int i = 0; i < 2; i++) {
			assertEquals(answerer.messages(), 0, v.js("getEnvelopeStatus " + i));
			assertEquals("Documento de teste.\n", v.js("getContentStr " + i));
		}
		v.js("removeAllEnvelopes");
		assertEquals(0, v.js("rowCount"));
	}

	@Test
	public void aRowNotDecodedForAWrongPasswordIsNotReportedOk() throws Exception {
		// With a wrong password answered for bob's key, the row's status is expected to be "2".
		String forBob = EnvelopeTest.encode(true, true);
		answerer.password = "senha errada";
		assertEquals(answerer.messages(), "2", EnvelopeTest.decode(forBob, "bob.p12")[0]);
	}

	@Test
	public void pageAnswerForTheSignerDecidesItsValidity() throws Exception {
		X509CertificateImpl alice = new X509CertificateImpl(Files.readAllBytes(new File(AppletHarness.site,
				"certs/alice.crt").toPath()));
		// The signer's hash is the hex SHA-1 of the issuer name followed by the serial number as
		// text, encoded with the platform's default charset.
		String hash = BaseConvertion.toHex(MessageDigest.getInstance("SHA1").digest(
				(alice.getIssuer().getName() + alice.getSerialNumber()).getBytes()));
		Viewer v = AppletHarness.open("verify.html");
		v.js("markAllDocuments");
		// The page answer is given in lower case here and with its fields swapped below. Either
		// way it is expected to be matched to the signer: OK gives status 0, REVOGADO gives status
		// 1.
		v.js("decodeDocument \"hash=" + hash.toLowerCase() + ";situacao=OK\"");
		assertEquals(0, v.js("getEnvelopeStatus 0"));
		v = AppletHarness.open("verify.html");
		v.js("markAllDocuments");
		v.js("decodeDocument \"situacao=REVOGADO;hash=" + hash + "\"");
		assertEquals(1, v.js("getEnvelopeStatus 0"));
		// The error shown for the revoked row is the SIGNATURE_VERIFICATION_ERROR text.
		v.js("showEnvelopeMessageError 0");
		AppletHarness.waitFor(answerer.messages, 1);
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("SIGNATURE_VERIFICATION_ERROR")));
	}

	@Test
	public void viewOpensTheContentAndSignaturesShowTheSigner() throws Exception {
		final Viewer v = AppletHarness.open("verify.html");
		v.js("markAllDocuments");
		v.js("decodeMarkedDocuments");
		v.js("viewDocument 0");
		AppletHarness.waitFor(v.shown, 1);
		String shown = (String) v.shown.get(0);
		// viewDocument writes the content where a URL ending in .txt can reach it and opens that
		// URL in _blank. The test reads the URL back to compare the bytes.
		assertTrue(shown, shown.endsWith(".txt _blank"));
		assertEquals("Documento de teste.\n", new String(new URL(shown.substring(0, shown.indexOf(' '))).openStream()
				.readAllBytes(), "UTF-8"));

		// viewSignatures is called off the test thread so this thread can look for its dialog and
		// click through it.
		new Thread() {
			public void run() {
				try {
					v.js("viewSignatures 0");
				} catch (Exception e) {
				}
			}
		}.start();
		final Window signatures = AppletHarness.showing(MessageDialog.class);
		assertNotNull(signatures);
		String texts = AppletHarness.texts(signatures);
		assertTrue(texts, texts.contains("Assinatura(s) válida(s)."));
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppletHarness.click(signatures, "Assinante");
			}
		});
		// Polls up to 5 s for a new MessageDialog, the signer's details, to replace the signatures
		// dialog.
		for (int i = 0; i < 50 && AppletHarness.showing(MessageDialog.class) == signatures; i++)
			Thread.sleep(100);
		Window signer = AppletHarness.showing(MessageDialog.class);
		javax.swing.JTable table = (javax.swing.JTable) AppletHarness.find(signer, javax.swing.JTable.class);
		StringBuffer cells = new StringBuffer();
		// Column 1 values are joined with ";" so the name, the "SSPSP" value and the formatted
		// "123.456.789-09" value can be found.
		for (int r = 0; r < table.getRowCount(); r++)
			cells.append(table.getValueAt(r, 1)).append(';');
		assertTrue(cells.toString(), cells.toString().startsWith("Alice da Silva;"));
		assertTrue(cells.toString(), cells.toString().contains("SSPSP;"));
		// whatever the default locale
		assertTrue(cells.toString(), cells.toString().contains(";123.456.789-09;"));
	}
}
