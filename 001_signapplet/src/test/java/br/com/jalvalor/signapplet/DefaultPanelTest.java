/*
 * Presses the sign page's own Swing controls the way a user would. It covers the Cifrar toggle,
 * encoding, sending and viewing a row, adding a file through the file chooser, removing a row, and
 * clicking the configuration icon. Clicks go through press, which queues them on the event thread
 * without waiting, so a modal dialog or a long job started by the click does not block the test
 * thread. waitEnabled and the polling loops then wait for the panel to reach each next state.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.gui.config.GUIConfiguration;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** The default panel's own buttons, as the user presses them. */
public class DefaultPanelTest extends AppletTestCase {

	/**
	 * Uses invokeLater rather than invokeAndWait, because doClick can open a modal dialog, and
	 * waiting for it would hold the test thread until that dialog closes.
	 */
	static void press(final AbstractButton b) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Polls every 100 ms for at most 100 tries, about ten seconds. If the button never becomes
	 * enabled it returns without error and leaves the failure to the step that follows.
	 */
	static void waitEnabled(AbstractButton b) throws Exception {
		for (int i = 0; i < 100 && !b.isEnabled(); i++)
			Thread.sleep(100);
	}

	private static JTable select(Viewer v, final int row) throws Exception {
		final JTable table = (JTable) AppletHarness.find(v.getFrame(), JTable.class);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Column 2 with toggle and extend both false selects only this row, as a plain
				// click would.
				table.changeSelection(row, 2, false, false);
			}
		});
		return table;
	}

	@Test
	public void encodeWithTheTogglesThenSendAndView() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		byte[] bob = java.nio.file.Files.readAllBytes(new File(AppletHarness.site, "certs/bob.crt").toPath());
		v.js("addRecipient " + java.util.Base64.getEncoder().encodeToString(bob));
		v.js("markAllDocuments");
		AbstractButton encode = AppletHarness.button(v.getFrame(), "Codificar");
		AbstractButton send = AppletHarness.button(v.getFrame(), "Enviar");
		AbstractButton encrypt = AppletHarness.button(v.getFrame(), "Cifrar");
		assertTrue(!encrypt.isSelected());
		encrypt.doClick();
		// Encoding is pressed only once Codificar is enabled, and sending only once Enviar is, so
		// the send starts after the encoding has finished.
		waitEnabled(encode);
		press(encode);
		waitEnabled(send);
		int before = AppletHarness.output.list().length;
		press(send);
		// Of the two new uploaded parts, index 1 is the envelope, which must decode with bob.p12
		// back to the test document.
		String[] sent = SignAppletTest.uploaded(before, 2);
		assertEquals("Documento de teste.\n", EnvelopeTest.decode(sent[1], "bob.p12")[1]);

		v = AppletHarness.open("sign.html");
		select(v, 0);
		AbstractButton view = AppletHarness.button(v.getFrame(), "Visualizar");
		waitEnabled(view);
		press(view);
		// v.shown collects what the page asked to display. Viewing row 0 must open doc1.txt under
		// the base URL with target _blank.
		AppletHarness.waitFor(v.shown, 1);
		assertTrue(v.shown.toString(), v.shown.contains(AppletHarness.base + "/doc1.txt _blank"));
	}

	@Test
	public void addRemoveAndConfigurationOnThePanel() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		press(AppletHarness.button(v.getFrame(), "Adicionar"));
		final JFileChooser chooser = (JFileChooser) AppletHarness.findShowing(JFileChooser.class);
		assertNotNull(chooser);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFiles(new File[] { new File(AppletHarness.file("doc1.txt")) });
				chooser.approveSelection();
			}
		});
		// The row appears after the chooser's approval is handled, so the row count is polled
		// every 100 ms for up to five seconds until it reaches 2.
		for (int i = 0; i < 50 && !Integer.valueOf(2).equals(v.js("rowCount")); i++)
			Thread.sleep(100);
		assertEquals(2, v.js("rowCount"));
		select(v, 1);
		AbstractButton remove = AppletHarness.button(v.getFrame(), "Remover");
		waitEnabled(remove);
		press(remove);
		for (int i = 0; i < 50 && !Integer.valueOf(1).equals(v.js("rowCount")); i++)
			Thread.sleep(100);
		assertEquals(1, v.js("rowCount"));

		// The configuration icon is not a button. It is found by its tooltip, and each of its
		// mouse listeners is called on the event thread with a built single-click event.
		final JComponent icon = tip(v.getFrame(), AppletResourceBundle.getInstance().getString("CONFIGURE_APPLET"));
		assertNotNull(icon);
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				MouseListener[] l = icon.getMouseListeners();
				for (int i = 0; i < l.length; i++)
					l[i].mouseClicked(new MouseEvent(icon, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
			}
		});
		assertNotNull(AppletHarness.showing(GUIConfiguration.class));
	}

	/**
	 * Searches the component tree depth first and returns the first JComponent whose tooltip
	 * equals text, or null if none does.
	 */
	static JComponent tip(Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof JComponent && text.equals(((JComponent) child).getToolTipText()))
				return (JComponent) child;
			if (child instanceof Container) {
				JComponent found = tip((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
