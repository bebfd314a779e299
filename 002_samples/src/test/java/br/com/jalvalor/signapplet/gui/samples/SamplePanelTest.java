/*
 * Opens sample.html, whose signAndEncryptGUIClass puts SampleGUIPrincipal in the frame, with
 * signing turned off and autoCommit on. It adds bob as recipient through the page and presses the
 * panel's "Cifrar & Enviar" button. It then checks that the uploaded envelope is a
 * signedAndEnvelopedData that bob's key opens to the test text.
 */
package br.com.jalvalor.signapplet.gui.samples;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.jalvalor.signapplet.AppletHarness;
import br.com.jalvalor.signapplet.AppletTestCase;
import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.EnvelopeTest;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.junit.Test;

/** The sample panel, chosen by the sign page's signAndEncryptGUIClass, does the default panel's jobs. */
public class SamplePanelTest extends AppletTestCase {

	@Test
	public void encryptOnlyPageSendsAnEnvelopeForTheRecipient() throws Exception {
		byte[] bob = Files.readAllBytes(new File(AppletHarness.site, "certs/bob.crt").toPath());
		AppletHarness.page("x.html", "sample.html", "signFunction=false", "autoCommit=true");
		final Viewer v = AppletHarness.open("x.html");
		assertNotNull(AppletHarness.find(v.getFrame(), SampleGUIPrincipal.class));
		v.js("addRecipient " + Base64.getEncoder().encodeToString(bob));
		v.js("markAllDocuments");
		final AbstractButton encode = AppletHarness.button(v.getFrame(), "Cifrar & Enviar");
		assertNotNull(encode);
		int before = AppletHarness.output.list().length;
		// The click is posted with invokeLater so the test thread stays free to wait for the two
		// output files.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				encode.doClick();
			}
		});
		AppletHarness.waitFor(AppletHarness.output, before + 2);
		File[] out = AppletHarness.output.listFiles();
		Arrays.sort(out);
		// The two files of one send share a base name, and ".p7s" sorts before ".txt", so the
		// envelope is the second-last entry after sorting.
		byte[] envelope = Files.readAllBytes(out[out.length - 2].toPath());
		assertEquals(PKCSObjectIdentifiers.signedAndEnvelopedData, ContentInfo.getInstance(envelope).getContentType());
		String[] r = EnvelopeTest.decode(br.com.jalvalor.misc.BaseConvertion.toHex(envelope), "bob.p12");
		assertEquals("Documento de teste.\n", r[1]);
	}
}
