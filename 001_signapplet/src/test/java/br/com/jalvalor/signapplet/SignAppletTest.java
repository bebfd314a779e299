/*
 * Drives the sign page through the applet's script calls (v.js) and checks what reaches the test
 * server's output folder. Each send leaves a .txt of form fields and a .p7s envelope there;
 * uploaded reads the pair and verified checks the envelope with BouncyCastle. Other tests cover: a
 * refused upload and the button states after it; the string and row encoders; a time source that
 * gives no answer; and the file helpers the page calls. Navigation requests are recorded in
 * v.shown as "url target", so their absence or value can be asserted.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.misc.BaseConvertion;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collection;

import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;

public class SignAppletTest extends AppletTestCase {

	/** The signature verifies with BouncyCastle, over the given content when it is detached. */
	static CMSSignedData verified(String hex, byte[] detachedContent) throws Exception {
		// The applet hands envelopes over as hex, so they are turned back into DER first. Content
		// is passed separately only for a detached signature, whose envelope lacks it.
		byte[] der = BaseConvertion.fromHex(hex);
		CMSSignedData sd = detachedContent == null ? new CMSSignedData(der) : new CMSSignedData(
				new CMSProcessableByteArray(detachedContent), der);
		// Exactly one signer is expected per envelope.
		Collection signers = sd.getSignerInfos().getSigners();
		assertEquals(1, signers.size());
		SignerInformation signer = (SignerInformation) signers.iterator().next();
		// The signer's certificate is looked up by signer id among the certificates inside the
		// envelope. The envelope must therefore carry it, or next() throws.
		X509CertificateHolder cert = (X509CertificateHolder) sd.getCertificates().getMatches(signer.getSID())
				.iterator().next();
		// The signer info is checked with the public key of that certificate.
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		return sd;
	}

	@Test
	public void signsAndSendsTheCheckedRowThenGoesToNextUrl() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		// The output folder keeps files across tests, so the count is taken before sending, and
		// uploaded waits for this count plus 2.
		int before = AppletHarness.output.list().length;
		v.js("signAndSendMarkedDocuments");
		String[] sent = uploaded(before, 2);
		// the hidden column's field goes without its marker
		assertTrue(sent[0], sent[0].endsWith("&arquivo.0=Documento+de+teste"));
		CMSSignedData sd = verified(sent[1], null);
		assertEquals("Documento de teste.\n", new String((byte[]) sd.getSignedContent().getContent(), "UTF-8"));
		SignerInformation signer = (SignerInformation) sd.getSignerInfos().getSigners().iterator().next();
		// Beyond verifying, the envelope must carry a signing-time signed attribute.
		assertTrue(signer.getSignedAttributes().get(CMSAttributes.signingTime) != null);
		AppletHarness.waitFor(v.shown, 1);
		// A successful send ends by going to nextURL, ok.html, in the _self target.
		assertEquals(AppletHarness.base + "/ok.html _self", v.shown.get(0));
	}

	/** The texts of the uploaded fields and the envelopes, once the server holds count more files. */
	static String[] uploaded(int before, int count) throws Exception {
		// Waits until count new files exist, then checks that no more than that arrived.
		AppletHarness.waitFor(AppletHarness.output, before + count);
		File[] out = AppletHarness.output.listFiles();
		assertEquals(before + count, out.length);
		// Files are sorted by path and the last one's base name is taken as the newest send. Its
		// .txt and .p7s files, which share that name, are then read.
		java.util.Arrays.sort(out);
		File last = out[out.length - 1];
		String name = last.getName().substring(0, last.getName().lastIndexOf('.'));
		// The fields come back as ISO-8859-1 text and the envelope as hex, the form verified
		// expects.
		return new String[] { new String(Files.readAllBytes(new File(AppletHarness.output, name + ".txt").toPath()),
				"ISO-8859-1"), BaseConvertion.toHex(Files.readAllBytes(new File(AppletHarness.output, name + ".p7s").toPath())) };
	}

	@Test
	public void pageBuildsTheListAndOnlyTheMarkedFileIsSentWithItsFields() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		// sign.html starts with one row. One text row and one file row make three; removing row 0
		// leaves "texto um" at 0 and doc1.txt at 1.
		assertEquals(1, v.js("rowCount"));
		v.js("addContent \"texto um\"");
		v.js("addContentFile " + AppletHarness.file("doc1.txt"));
		assertEquals(3, v.js("rowCount"));
		v.js("removeContent 0");
		assertEquals(2, v.js("rowCount"));
		// After this mark/unmark sequence, only row 1, doc1.txt, is marked.
		v.js("markAllDocuments");
		v.js("unmarkAllDocuments");
		v.js("markDocument 0");
		v.js("unmarkDocument 0");
		v.js("markDocument 1");
		v.js("setEncryptDocument false");
		v.js("addGlobalField lote 7");
		int before = AppletHarness.output.list().length;
		v.js("signAndSendMarkedDocuments");
		String[] sent = uploaded(before, 2);
		// qtd=1 shows that a single document went out, with the page's fields and the global field
		// lote=7 before the row's own field. %23 is the form encoding of "#".
		assertTrue(sent[0], sent[0].startsWith("qtd=1&id=0&sessao=42&lote=7&%23arquivo.0=doc1.txt"));
		CMSSignedData sd = verified(sent[1], null);
		assertEquals("Documento de teste.\n", new String((byte[]) sd.getSignedContent().getContent(), "UTF-8"));
		// Of the two new files one is the envelope, so no other row was signed.
		assertEquals(1, AppletHarness.output.list().length - before - 1);
		// the send ends (rows marked sent) before the page goes to nextURL
		AppletHarness.waitFor(v.shown, 1);
		// resetAllDocuments clears the sent state so row 1 can be sent again. The second send adds
		// two more files, counted from before + 2.
		v.js("resetAllDocuments");
		v.js("markDocument 1");
		v.js("signAndSendMarkedDocuments");
		uploaded(before + 2, 2);
		v.js("removeAllContents");
		assertEquals(0, v.js("rowCount"));
	}

	@Test
	public void refusedUploadShowsTheReplyAndDoesNotNavigate() throws Exception {
		// /post/search is expected to refuse the upload. The refusal's reply, containing "empty",
		// reaches the user through answerer, and no navigation follows.
		AppletHarness.page("r.html", "sign.html", "serverURL=@SERVER@/post/search");
		Viewer v = AppletHarness.open("r.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signAndSendMarkedDocuments");
		AppletHarness.waitFor(answerer.messages, 1);
		assertTrue(answerer.messages(), answerer.messages().contains("empty"));
		assertTrue(v.shown.isEmpty());
		// signed again and sent with the Send button: after the refusal the buttons follow the reset row
		final javax.swing.JFrame frame = v.getFrame();
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				AppletHarness.click(frame, "Assinar");
			}
		});
		v.js("signMarkedDocuments");
		// Enviar is clicked with invokeLater so the test thread can wait for the second reply
		// message while the click is handled.
		javax.swing.SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppletHarness.click(frame, "Enviar");
			}
		});
		AppletHarness.waitFor(answerer.messages, 2);
		javax.swing.AbstractButton encode = AppletHarness.button(frame, "Codificar");
		// Polls up to 100 × 100 ms for Codificar to become enabled; Enviar is then expected to be
		// disabled.
		for (int i = 0; i < 100 && !encode.isEnabled(); i++)
			Thread.sleep(100);
		assertTrue(encode.isEnabled());
		assertTrue(!AppletHarness.button(frame, "Enviar").isEnabled());
		assertTrue(v.shown.isEmpty());
		// The server URL can be changed after start. Pointed at /post/upload, the same row now
		// uploads its two files.
		v.js("setServerURL " + AppletHarness.base + "/post/upload");
		assertEquals(AppletHarness.base + "/post/upload", v.js("getServerURL"));
		int before = AppletHarness.output.list().length;
		v.js("signAndSendMarkedDocuments");
		uploaded(before, 2);
	}

	@Test
	public void encodedStringIsTheEnvelopeOfTheText() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		v.js("setEncryptDocument false");
		// getEncodedString signs the given text and returns the envelope as hex. It adds no row,
		// so rowCount stays at 1.
		CMSSignedData sd = verified((String) v.js("getEncodedString \"texto a assinar\""), null);
		assertEquals("texto a assinar", new String((byte[]) sd.getSignedContent().getContent()));
		assertEquals(1, v.js("rowCount"));
	}

	@Test
	public void signingWithoutAnAnswerFromTheTimeSourceFailsAndSaysSo() throws Exception {
		// A time source that gives no answer makes getEncodedString return null and report
		// PKCS7_SIGNING_ERROR.
		AppletHarness.page("t.html", "sign.html", "timeSourceURL=@SERVER@/sem-hora");
		Viewer v = AppletHarness.open("t.html");
		v.js("setEncryptDocument false");
		assertEquals(null, v.js("getEncodedString \"texto a assinar\""));
		AppletHarness.waitFor(answerer.messages, 1);
		assertTrue(answerer.messages(), answerer.messages().contains(
				br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle.getInstance().getString("PKCS7_SIGNING_ERROR")));
	}

	@Test
	public void encodedContentIsTheEnvelopeOfTheRowAskedFor() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		v.js("addContent \"texto dois\"");
		v.js("setEncryptDocument false");
		// Row 1 is the text row just added; row 0 is the page's own document.
		CMSSignedData sd = verified((String) v.js("getEncodedContent 1"), null);
		assertEquals("texto dois", new String((byte[]) sd.getSignedContent().getContent(), "UTF-8"));
	}

	@Test
	public void fileHelpersAndPageSettingsAnswerThePage() throws Exception {
		final Viewer v = AppletHarness.open("sign.html");
		final String doc = AppletHarness.file("doc1.txt");
		// the user chooses the file for the page
		final String[][] chosen = new String[1][];
		// addContentFile without arguments waits for the user's choice, so it runs on its own
		// thread while this thread finds the chooser and approves doc1.txt. join then waits for
		// the returned paths.
		Thread add = new Thread() {
			public void run() {
				try {
					chosen[0] = (String[]) v.js("addContentFile");
				} catch (Exception e) {
				}
			}
		};
		add.start();
		final javax.swing.JFileChooser chooser = (javax.swing.JFileChooser) AppletHarness
				.findShowing(javax.swing.JFileChooser.class);
		javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFiles(new File[] { new File(doc) });
				chooser.approveSelection();
			}
		});
		add.join();
		assertEquals(doc, chosen[0][0]);
		assertEquals(2, v.js("rowCount"));
		byte[] bytes = Files.readAllBytes(new File(doc).toPath());
		assertEquals("doc1.txt", v.js("getFileName " + doc));
		// getHashFile is the Base64 of the SHA-1 of the file's bytes, getEncodedFile is the Base64
		// of the bytes, and getFileSize is their count.
		assertEquals(Base64.getEncoder().encodeToString(java.security.MessageDigest.getInstance("SHA1").digest(bytes)),
				v.js("getHashFile " + doc));
		assertEquals(Base64.getEncoder().encodeToString(bytes), v.js("getEncodedFile " + doc));
		assertEquals(bytes.length, v.js("getFileSize " + doc));
		// getEncodedPKCS7 gives a hex SignedData that holds the content but no signer.
		CMSSignedData bag = new CMSSignedData(BaseConvertion.fromHex((String) v.js("getEncodedPKCS7 " + doc)));
		assertEquals(0, bag.getSignerInfos().size());
		assertEquals("Documento de teste.\n", new String((byte[]) bag.getSignedContent().getContent(), "UTF-8"));
		// the content of a file outside the chosen folder stays on the machine
		File other = File.createTempFile("outro", ".txt");
		assertEquals(null, v.js("getEncodedFile " + other));
		assertEquals(null, v.js("getEncodedPKCS7 " + other));

		assertEquals(Boolean.TRUE, v.js("isStarted"));
		// showDocument opens row 0's URL in the frame name just set, recorded as "url target".
		v.js("setFrameName quadro");
		assertEquals("quadro", v.js("getFrameName"));
		v.js("showDocument 0");
		assertEquals(AppletHarness.base + "/doc1.txt quadro", v.shown.get(0));
	}
}
