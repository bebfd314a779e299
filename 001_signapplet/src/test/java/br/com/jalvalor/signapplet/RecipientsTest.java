/*
 * Checks that a recipient reaches the encrypted envelope, either chosen through the panel's
 * recipient dialogs or given as a page parameter. In the first test, the test thread drives the
 * dialogs by posting clicks to the event thread, waiting for each window to show, and then
 * answering it. Both tests end the same way: encrypt the marked row, then open the result with
 * bob's PKCS#12 file and compare the plain text.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.gui.GUICertificateSearch;
import br.com.jalvalor.signapplet.gui.GUIRecipientName;
import br.com.jalvalor.signapplet.gui.GUIRecipientSelection;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Recipients: chosen in the panel's dialog through the certificate search, or given by the page. */
public class RecipientsTest extends AppletTestCase {

	/**
	 * invokeLater returns at once. The test thread is then free to look for the window the click
	 * opens, even if the click's handler does not return until that window closes.
	 */
	private static void later(final Window w, final String button) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				AppletHarness.click(w, button);
			}
		});
	}

	/**
	 * Marks every row, turns encryption on, signs, and decodes row 0's envelope with bob.p12. The
	 * second element EnvelopeTest.decode returns is the recovered text.
	 */
	private static String encryptAndReadAsBob(Viewer v) throws Exception {
		v.js("markAllDocuments");
		v.js("setEncryptDocument true");
		v.js("signMarkedDocuments");
		return EnvelopeTest.decode((String) v.js("getEncodedContent 0"), "bob.p12")[1];
	}

	@Test
	public void recipientFoundByTheSearchReachesTheEnvelope() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		later(v.getFrame(), "Destinatários");
		Window selection = AppletHarness.showing(GUIRecipientSelection.class);
		assertNotNull(selection);
		later(selection, "Adicionar");
		final Window search = AppletHarness.showing(GUICertificateSearch.class);
		later(search, "Pesquisar");
		// The name prompt is found through its GUIRecipientName content. The test fills in "bob"
		// and sets the option pane's value to OK_OPTION on the event thread, as if OK had been
		// pressed.
		final JDialog name = (JDialog) SwingUtilities.getWindowAncestor(AppletHarness.findShowing(GUIRecipientName.class));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextField) AppletHarness.find(name, JTextField.class)).setText("bob");
				((JOptionPane) AppletHarness.find(name, JOptionPane.class)).setValue(Integer.valueOf(JOptionPane.OK_OPTION));
			}
		});
		final JTable found = (JTable) AppletHarness.find(search, JTable.class);
		// The search result can arrive after the name is given, so the test polls for it: up to 50
		// tries of 100 ms, about 5 s.
		for (int i = 0; i < 50 && found.getRowCount() == 0; i++)
			Thread.sleep(100);
		assertEquals(1, found.getRowCount());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Selecting row 0 before pressing OK gives the search dialog a certificate to
				// return.
				found.changeSelection(0, 0, false, false);
				AppletHarness.click(search, "OK");
			}
		});
		// Confirming the selection dialog hands the chosen recipient to the applet before the
		// encryption below.
		later(selection, "OK");
		assertEquals("Documento de teste.\n", encryptAndReadAsBob(v));
	}

	@Test
	public void recipientGivenByThePageReachesTheEnvelope() throws Exception {
		// The raw bytes of bob's certificate file travel Base64-encoded in recipientCertificate.0,
		// alongside recipientCount=1.
		byte[] bob = Files.readAllBytes(new File(AppletHarness.site, "certs/bob.crt").toPath());
		AppletHarness.page("p.html", "sign.html", "recipientCount=1", "recipientCertificate.0="
				+ Base64.getEncoder().encodeToString(bob));
		assertEquals("Documento de teste.\n", encryptAndReadAsBob(AppletHarness.open("p.html")));
	}
}
