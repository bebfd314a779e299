/*
 * Shows any component in a modal dialog with a single OK button, built and displayed by the static
 * show methods. Each call makes a new dialog, and show returns only after OK or the window close
 * disposes it.
 */
package br.com.jalvalor.signapplet.util;

import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Diálogo modal que apresenta um painel com o botão de fechar, centralizado na tela.
 */
public class MessageDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public MessageDialog(Frame owner) {
		super(owner, true);
	}

	public MessageDialog(Dialog owner) {
		super(owner, true);
	}

	public static void show(Frame owner, Component content, String title) {
		new MessageDialog(owner).showContent(content, title);
	}

	public static void show(Dialog owner, Component content, String title) {
		new MessageDialog(owner).showContent(content, title);
	}

	private void showContent(Component content, String title) {
		setTitle(title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(content, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		// The button text comes from the applet's resource bundle, under the OK key.
		JButton okButton = new JButton(AppletResourceBundle.getInstance().getString("OK"));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		buttonPanel.add(okButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		// Packed before centering, so centerOnScreen sees the final size. The setVisible that
		// follows blocks because the dialog is modal.
		pack();
		Util.centerOnScreen(this);
		setVisible(true);
	}
}
