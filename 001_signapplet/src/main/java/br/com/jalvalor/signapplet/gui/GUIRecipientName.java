/*
 * Asks the user for a recipient name in a modal OK/Cancel question dialog that wraps this panel,
 * which shows a localized label above a text field. getRecipientName reads the field only after OK
 * and clears it after every answer. The dialog's owner is the static component given to
 * setParentComponent, which stays null until that setter is called.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class GUIRecipientName extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JTextField nameField = new JTextField();
	/**
	 * Shared by every instance and read on each getRecipientName call, so a new owner set here
	 * applies to dialogs opened later.
	 */
	private static Component parentComponent = null;
	
	public GUIRecipientName() {
		this.initLayout();		
	}
	
	public String getRecipientName() {
		ResourceBundle resource = AppletResourceBundle.getInstance();		
		JOptionPane pane = new JOptionPane(this, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);		
		JDialog dialog = pane.createDialog(parentComponent, resource.getString("RECIPIENT_NAME_LABLE"));
		dialog.setModal(true);
		dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// Blocks here until the dialog closes, since it is modal.
		dialog.setVisible(true);		
		
		Integer result = (Integer)pane.getValue();
		// A null value or -1 (the value of CLOSED_OPTION) means the dialog ended without a button
		// press; both are handled like Cancel.
		if (result == null || result == -1 || result == JOptionPane.CANCEL_OPTION) {
			// Cleared as well, so the next call does not show the abandoned name.
			nameField.setText("");
			return null;
		}
		
		String response = nameField.getText();
		nameField.setText("");
		return response;
	}
	
	
	private void initLayout() {
		ResourceBundle resource = AppletResourceBundle.getInstance();
		
		Container centralPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container northPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		
		nameField.setColumns(20);
				
		centralPanel.add(nameField);
		northPanel.add(new JLabel(resource.getString("RECIPIENT_NAME_LABLE")));
		
		this.setLayout(new BorderLayout());
		
		this.add(northPanel,BorderLayout.NORTH);
		this.add(centralPanel,BorderLayout.CENTER);		
	}
	
	public static void setParentComponent(Component pc) {
		parentComponent = pc;
	}
}
