/*
 * Asks for the key store password in a modal dialog. The static title, message and parent window
 * must be set through the setters before recoverPassword, which reads them when it builds the
 * dialog, and they stay set across calls. recoverPassword blocks while the dialog is shown. It
 * returns the typed characters on OK or Enter, and null on Cancel or when the window is closed.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Solicita a senha do repositório de chaves em um diálogo modal sobre a janela informada.
 */
public class GUIKeyStorePassword {
	private static String title;
	private static String message;
	private static Window parentComponent;

	public static void setGUITitle(String guiTitle) {
		title = guiTitle;
	}

	public static void setMessage(String guiMessage) {
		message = guiMessage;
	}

	public static void setParentComponent(Window parent) {
		parentComponent = parent;
	}

	/**
	 * @return a senha digitada, ou null se o usuário cancelar
	 */
	public static char[] recoverPassword() {
		ResourceBundle rb = AppletResourceBundle.getInstance();
		final JDialog dialog;
		// The dialog is owned by the parent when that is a Dialog or a Frame; any other parent, or
		// null, gives an ownerless dialog.
		if (parentComponent instanceof Dialog)
			dialog = new JDialog((Dialog) parentComponent, title, true);
		else if (parentComponent instanceof Frame)
			dialog = new JDialog((Frame) parentComponent, title, true);
		else
			dialog = new JDialog((Frame) null, title, true);
		final JPasswordField passwordField = new JPasswordField(20);
		// A one-element array, so the final listener can hand the password back to this method.
		final char[][] result = new char[1][];
		JButton okButton = new JButton(rb.getString("OK"));
		JButton cancelButton = new JButton(rb.getString("CANCEL"));
		ActionListener ok = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				result[0] = passwordField.getPassword();
				dialog.dispose();
			}
		};
		okButton.addActionListener(ok);
		// Pressing Enter in the field acts as OK.
		passwordField.addActionListener(ok);
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dialog.dispose();
			}
		});
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		panel.add(new JLabel(message), BorderLayout.NORTH);
		panel.add(passwordField, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.getContentPane().add(panel);
		dialog.pack();
		Util.centerOnScreen(dialog);
		// The dialog is modal, so this call returns only after a listener or the window close
		// disposes it; by then result[0] holds the password or is still null.
		dialog.setVisible(true);
		return result[0];
	}
}
