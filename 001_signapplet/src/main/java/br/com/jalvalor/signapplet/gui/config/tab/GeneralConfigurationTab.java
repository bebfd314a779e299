/*
 * Provides the general settings tab as one shared instance. It holds the key store type as three
 * exclusive radio buttons, the token model in a combo box, the paths of the signing and encryption
 * PKCS#12 files with browse buttons, and a self-encryption check box. The panel is built on the
 * first getPanel call. reloadConfiguration copies ConfigurationManager's values into the widgets
 * and storeConfiguration copies them back; both do nothing until the panel exists. The key store
 * type is a number: 1 for token, 2 for PKCS#12 files, 3 for the Windows store.
 */
package br.com.jalvalor.signapplet.gui.config.tab;

import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.security.KeyContainerPKCS11;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Painel de configuração geral: tipo de repositório de chaves (token, arquivos PKCS#12, repositório do
 * Windows), modelo do token, arquivos PKCS#12 de assinatura e de cifração e cifração própria.
 */
public class GeneralConfigurationTab extends AbstractConfigurationTab {
	/**
	 * Shared instance. GUIConfiguration's OK stores through getInstance(), so only this object's
	 * fields reach ConfigurationManager.
	 */
	private static GeneralConfigurationTab instance;
	private Integer appletType;
	private JPanel rootPanel;
	private JRadioButton tokenButton;
	private JRadioButton pkcs12Button;
	private JRadioButton mscapiButton;
	private JComboBox modelCombo;
	private JTextField signFileField;
	private JTextField encryptFileField;
	private JCheckBox selfEncryptionBox;

	/**
	 * Created on the first call; every later caller gets the same instance.
	 */
	public static GeneralConfigurationTab getInstance() {
		if (instance == null)
			instance = new GeneralConfigurationTab();
		return instance;
	}

	/**
	 * The same instance, told the applet type, with its fields reloaded.
	 */
	public static GeneralConfigurationTab getInstance(Integer appletType) {
		// getInstance() first makes sure the instance exists, so instance is non-null on the next
		// line.
		getInstance().appletType = appletType;
		instance.reloadConfiguration();
		return instance;
	}

	/**
	 * Private, so the only instance comes from getInstance.
	 */
	private GeneralConfigurationTab() {
	}

	public JPanel getPanel() {
		ResourceBundle rb = AppletResourceBundle.getInstance();
		// The title is set on every call, before the panel may be built.
		title = rb.getString("GENERAL");
		if (rootPanel == null)
			initPanel(rb);
		// Reloaded on every call, so a reopened dialog shows the stored configuration rather than
		// edits left over from a cancelled one.
		reloadConfiguration();
		return rootPanel;
	}

	/**
	 * Called only while rootPanel is null. The three radio buttons share one ButtonGroup, so
	 * selecting one clears the others.
	 */
	private void initPanel(ResourceBundle rb) {
		tokenButton = new JRadioButton(rb.getString("SMARTCARD_TOKEN"));
		pkcs12Button = new JRadioButton(rb.getString("PKCS12_FILES"));
		mscapiButton = new JRadioButton(rb.getString("WINDOWS_STORE"));
		ButtonGroup group = new ButtonGroup();
		group.add(tokenButton);
		group.add(pkcs12Button);
		group.add(mscapiButton);
		JPanel typePanel = new JPanel(new GridLayout(0, 1));
		typePanel.setBorder(BorderFactory.createTitledBorder(rb.getString("KEYSTORE_TYPE")));
		typePanel.add(tokenButton);
		typePanel.add(pkcs12Button);
		typePanel.add(mscapiButton);

		modelCombo = new JComboBox();
		// The automatic choice always comes first, and the token models follow. A null model list
		// adds none, because the null check comes first in the loop condition.
		modelCombo.addItem(ConfigurationManager.AUTOMATIC);
		String[] models = KeyContainerPKCS11.getSmartCardModels();
		for (int i = 0; models != null && i < models.length; i++)
			modelCombo.addItem(models[i]);
		signFileField = new JTextField(25);
		encryptFileField = new JTextField(25);
		selfEncryptionBox = new JCheckBox(rb.getString("SELF_ENCRYPTION"));

		JPanel fieldsPanel = new JPanel(new GridLayout(0, 1, 0, 2));
		fieldsPanel.add(new JLabel(rb.getString("TOKEN_MODEL")));
		fieldsPanel.add(modelCombo);
		fieldsPanel.add(new JLabel(rb.getString("PKCS12_SIGN_FILE")));
		fieldsPanel.add(fileRow(signFileField, rb));
		fieldsPanel.add(new JLabel(rb.getString("PKCS12_ENCRYPT_FILE")));
		fieldsPanel.add(fileRow(encryptFileField, rb));
		fieldsPanel.add(selfEncryptionBox);

		rootPanel = new JPanel(new BorderLayout(5, 5));
		rootPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		rootPanel.add(typePanel, BorderLayout.NORTH);
		rootPanel.add(fieldsPanel, BorderLayout.CENTER);
	}

	private JPanel fileRow(final JTextField field, ResourceBundle rb) {
		JButton browse = new JButton(rb.getString("BROWSE"));
		browse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The chooser opens at the path already typed in the field.
				JFileChooser chooser = new JFileChooser(field.getText());
				// The field changes only when the user approves a file; cancelling keeps the old
				// text.
				if (chooser.showOpenDialog(rootPanel) == JFileChooser.APPROVE_OPTION)
					field.setText(chooser.getSelectedFile().getPath());
			}
		});
		JPanel row = new JPanel(new BorderLayout(5, 0));
		row.add(field, BorderLayout.CENTER);
		row.add(browse, BorderLayout.EAST);
		return row;
	}

	/**
	 * Fields from ConfigurationManager.
	 */
	public void reloadConfiguration() {
		// Before getPanel has run, the widgets don't exist yet.
		if (rootPanel == null)
			return;
		ConfigurationManager config = ConfigurationManager.getInstance();
		try {
			int type = config.getKeyStoreType();
			tokenButton.setSelected(type == 1);
			pkcs12Button.setSelected(type == 2);
			mscapiButton.setSelected(type == 3);
			modelCombo.setSelectedItem(config.getPKCS11Model());
			signFileField.setText(config.getPKCS12FileNameSign());
			encryptFileField.setText(config.getPKCS12FileNameEncrypt());
			selfEncryptionBox.setSelected(config.isSelfEncryption());
		} catch (RuntimeException e) {
			// preferências ainda não carregadas: os campos ficam como estão
		}
	}

	/**
	 * Stores the fields in ConfigurationManager.
	 */
	public void storeConfiguration() {
		if (rootPanel == null)
			return;
		ConfigurationManager config = ConfigurationManager.getInstance();
		// Token maps to 1 and Windows store to 3. Anything else, including no selection, maps to
		// 2, so PKCS#12 is the fallback.
		config.setKeyStoreType(tokenButton.isSelected() ? 1 : mscapiButton.isSelected() ? 3 : 2);
		config.setPKCS11Model((String) modelCombo.getSelectedItem());
		config.setPKCS12FileNameSign(signFileField.getText());
		config.setPKCS12FileNameEncrypt(encryptFileField.getText());
		config.setSelfEncryption(selfEncryptionBox.isSelected());
	}
}
