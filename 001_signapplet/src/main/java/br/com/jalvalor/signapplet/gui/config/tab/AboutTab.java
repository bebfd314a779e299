/*
 * Builds the About tab's panel: a white area with a vendor logo on the left and a read-only text
 * of the version plus a vendor message on the right. The logo file name comes from logo.properties
 * beside this class, and that name also picks which message is shown.
 */
package br.com.jalvalor.signapplet.gui.config.tab;

import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.version.SDKVersion;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Painel contendo informações de Vendor do produto.
 * 
 * 
 */
public class AboutTab extends AbstractConfigurationTab {
	/**
	 * Single shared instance, created on the first getInstance call; the private constructor
	 * leaves that as the only way to get one.
	 */
	private static AboutTab instance;
	private JPanel rootPanel;
	/**
	 * Read once when the class is initialized and shared by every panel built afterwards.
	 */
	private static String version = SDKVersion.getVersion();

	public static AboutTab getInstance() {
		if (instance == null)
			instance = new AboutTab();
		return instance;
	}

	/**
	 * Each call builds a new rootPanel, so earlier returned panels are left as they were. The
	 * title is set only here, so getTitle returns null until this has run once.
	 */
	public JPanel getPanel() {
		title = AppletResourceBundle.getInstance().getString("ABOUT");
		initPanel();
		return rootPanel;
	}

	private AboutTab() {
	}

	private void initPanel() {
		ResourceBundle rb = AppletResourceBundle.getInstance();
		
		rootPanel = new JPanel();
		JTextArea textArea = new JTextArea();
		JComponent lbCompanyLogo;
		Properties props = new Properties();
		String logo;

		try {
	        // A missing resource, or an IOException while reading it, falls back to esec.png.
	        InputStream in = AboutTab.class.getResourceAsStream("logo.properties");
	        if (in == null)
	        	throw new IOException("logo.properties");
	        try {
	        	props.load(in);
	        } finally {
	        	in.close();
	        }
			logo = props.getProperty("logo");

		} catch (IOException e1) {
			logo = "esec.png";
		}

		lbCompanyLogo = new JLabel(LoadImages.getImage(logo));

		JPanel versionPanel = new JPanel();
		JScrollPane scrollPanel = new JScrollPane();

		rootPanel.setLayout(new BorderLayout());

		scrollPanel.getViewport().setBackground(Color.white);
		scrollPanel.setBorder(null);
		// Fixes the scroll region at 240x100 pixels, so longer text scrolls instead of growing the
		// tab.
		scrollPanel.getViewport().setPreferredSize(new Dimension(240, 100));

		textArea.setWrapStyleWord(true);
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setBorder(null);

		StringBuffer sb = new StringBuffer();
		sb.append(rb.getString("VERSION"));
		sb.append(" ");
		sb.append(version);
		sb.append("\n\n");

		// The logo name is matched ignoring case. Only this file name selects the other message;
		// every other name, including the fallback, gets the default message.
		if (logo.equalsIgnoreCase("certisign.png")) {
			sb.append(rb.getString("ABOUT_MESSAGE_CERTISIGN"));
		} else {
			sb.append(rb.getString("ABOUT_MESSAGE_ESEC"));
		}

		textArea.setText(sb.toString());
		// Moving the caret to 0 keeps the scroll view at the top of the text.
		textArea.setCaretPosition(0);
		textArea.moveCaretPosition(0);
		// Style 0 is Font.PLAIN.
		textArea.setFont(new Font("Dialog", 0, 12));

		versionPanel.setBackground(Color.white);
		versionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		versionPanel.setLayout(new BorderLayout());

		lbCompanyLogo.setBackground(Color.white);

		rootPanel.add(versionPanel, BorderLayout.CENTER);
		versionPanel.add(lbCompanyLogo, BorderLayout.WEST);
		versionPanel.add(scrollPanel, BorderLayout.CENTER);
		scrollPanel.getViewport().add(textArea);
	}

}
