/*
 * A bordered panel that shows a read-only, non-editable message in a scrollable text area,
 * replaced through setMessage.
 */
package br.com.jalvalor.signapplet.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GUIInitial extends JPanel {

	private static final long serialVersionUID = 1L;
	
	private JTextArea textArea;

	public GUIInitial()
	{
		initLayout();
	}
	
	public void setMessage(String message)
	{
		textArea.setText(message);
	}
	
	private void initLayout()
	{
		textArea = new JTextArea();
		textArea.setWrapStyleWord(true);
		// Line wrapping is off, so the word-wrap style has no effect and long lines scroll
		// sideways.
		textArea.setLineWrap(false);
		textArea.setEditable(false);
		textArea.setOpaque(false);
		textArea.setBorder(null);
		textArea.setFont(new Font("Dialog", Font.PLAIN, 12));
		JScrollPane scrollPane = new JScrollPane(textArea);
		this.setLayout(new BorderLayout());
		this.add(scrollPane, BorderLayout.CENTER);
		// The matte border is 1 pixel at top and left and 2 at bottom and right.
		this.setBorder(BorderFactory.createMatteBorder(1,1,2,2,Color.black));
	}
	
}
