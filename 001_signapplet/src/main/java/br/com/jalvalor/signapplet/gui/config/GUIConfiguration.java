/*
 * Builds and shows the configuration dialog, with one tab for each tab from DefaultTabFactory and
 * OK and Cancel buttons below. OK copies the general tab's fields into ConfigurationManager and
 * then saves the preferences. Cancel and closing only dispose the dialog, leaving
 * ConfigurationManager unchanged.
 */
package br.com.jalvalor.signapplet.gui.config;

import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.gui.config.tab.AbstractConfigurationTab;
import br.com.jalvalor.signapplet.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.signapplet.gui.config.tab.GeneralConfigurationTab;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Diálogo de configuração do applet, com uma aba para cada aba da fábrica. O construtor o apresenta.
 */
public class GUIConfiguration extends JDialog {
	private static final long serialVersionUID = 1L;

	public GUIConfiguration() {
		ResourceBundle rb = AppletResourceBundle.getInstance();
		setTitle(rb.getString("CONFIGURATION"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		JTabbedPane tabs = new JTabbedPane();
		// Raw Iterator: each element is cast to AbstractConfigurationTab, and any other element
		// type fails the cast.
		for (Iterator it = new DefaultTabFactory().getTabs().iterator(); it.hasNext();) {
			AbstractConfigurationTab tab = (AbstractConfigurationTab) it.next();
			// getPanel sets the title
			JPanel panel = tab.getPanel();
			tabs.addTab(tab.getTitle(), panel);
		}
		JButton okButton = new JButton(rb.getString("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Store first, then save: savePreferences persists what storeConfiguration has
				// just set. Only the GeneralConfigurationTab singleton is stored here, and it
				// returns early if its panel was never built.
				GeneralConfigurationTab.getInstance().storeConfiguration();
				ConfigurationManager.getInstance().savePreferences();
				dispose();
			}
		});
		JButton cancelButton = new JButton(rb.getString("CANCEL"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(tabs, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Packed before centering, so centerOnScreen works with the final size.
		pack();
		Util.centerOnScreen(this);
		// The constructor ends by showing the dialog, so creating it is enough to display it.
		setVisible(true);
	}
}
