/*
 * Shows a modal error dialog: a message wrapped by splitMessage sits above OK and Details buttons,
 * and the exception's stack trace sits in a details panel that starts hidden. Each constructor
 * stores the line width and exception, then layoutDialog builds the components, records the
 * collapsed size and centers the dialog. The caller shows it with setVisible, which blocks because
 * the dialog is modal, and then reads okOption. OK or Enter set okOption to true and hide the
 * dialog; Escape sets it to false and hides it.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

public class ErrorDialog extends JDialog{
	private static final long serialVersionUID = 1L;
	JPanel backgroundPanel = new JPanel();
	JPanel backDetailsPanel = new JPanel();
	JPanel centerPanel = new JPanel();
	BorderLayout backgroundLayout = new BorderLayout();
	BorderLayout centerLayout = new BorderLayout();

	JPanel iconPanel = new JPanel();
	Border iconBorder;

	JPanel messagePanel = new JPanel();
	JScrollPane messageScrollPane = new JScrollPane();
	JTextArea messageTextArea = new JTextArea();
	BorderLayout messageLayout = new BorderLayout();
	Border messageBorder;

	JPanel backButtonsPanel = new JPanel();
	JPanel buttonsPanel = new JPanel();
	JButton detailsButton = new JButton();
	JButton okButton = new JButton();
	GridLayout buttonsLayout = new GridLayout();
	FlowLayout backButtonsLayout = new FlowLayout();

	JScrollPane detailsScrollPane = new JScrollPane();
	JTextArea detailsTextArea = new JTextArea();
	BorderLayout backDetailsLayout = new BorderLayout();
	Border backDetailsBorder;
	Border borderNotExpanded;
	Border buttonsBorder;
	Border borderExpanded;
	JPanel detailPanel = new JPanel();
	BorderLayout detailLayout = new BorderLayout();

	private int lineSize;
	private String message;
	private Exception exception;
	/**
	 * Stays false unless confirm ran, which happens on an OK click or on Enter while a button has
	 * focus.
	 */
	private boolean okOption = false;
	private boolean expanded = false;

	Border detailBorder;

	/**
	 * Size of the background panel with details hidden, read in layoutDialog after addComponents
	 * has packed it. toggleDetails restores it as the preferred size when details collapse.
	 */
	private Dimension oldDimension;

	/**
	 * Preferred size while details are shown. layoutDialog overwrites the width with the collapsed
	 * width, so expanding keeps the width and sets only the height, to 420.
	 */
	private Dimension expandedDimension = new Dimension(394, 420);

	public ErrorDialog ( Frame frame, String title, String message,
			Exception exception ) {
			this ( frame, title, message, exception, 60 );
		}
	public ErrorDialog ( Frame frame, String title, String message,
			Exception exception, int lineSize ) {
			// Because the dialog is modal, the caller's setVisible(true) blocks until confirm or
			// cancel hides it.
			super ( frame, title, true ); // modal
			this.lineSize = lineSize;
			// The exception must not be null, because addComponents prints its stack trace into
			// the details area.
			this.exception = exception;
			layoutDialog ( message );
		}

	public ErrorDialog ( Dialog dialog, String title, String message,
			Exception exception ) {
			this ( dialog, title, message, exception, 60 );
		}
	public ErrorDialog ( Dialog dialog, String title, String message,
			Exception exception, int lineSize ) {
			super ( dialog, title, true ); // modal
			this.lineSize = lineSize;
			this.exception = exception;
			layoutDialog ( message );
		}
	public ErrorDialog ( String title, String message,
			Exception exception ) {
			this.setTitle ( title );
			this.setModal ( true ); // modal
			this.lineSize = 60;
			this.exception = exception;
			layoutDialog ( message );
		}

	/**
	 * Runs only after lineSize and exception are set, since addComponents reads both. After the
	 * components are packed, it captures the panel size as the collapsed size and gives
	 * expandedDimension the same width.
	 */
	private void layoutDialog ( String message ) {
		this.message = message;
		this.addComponents ( );
		this.oldDimension = this.backgroundPanel.getSize ( );
		this.expandedDimension.width = ( int ) this.oldDimension
			.getWidth ( );
		super.pack ( );
		super.pack ( );
		Util.centerOnScreen ( this );
		}

	/**
	 * Nests the panels: the message and buttons go at the top and the hidden details panel in the
	 * center. It fills the message with splitMessage output and the details with the stack trace,
	 * then packs, wires the listeners and requests focus for OK so its key listener handles Enter
	 * and Escape.
	 */
	private void addComponents ( ) {
		ResourceBundle resourceBundle = AppletResourceBundle.getInstance ( );
		this.iconBorder = BorderFactory.createEmptyBorder ( 12, 0, 0, 0 );
		this.messageBorder = BorderFactory.createEmptyBorder ( 0, 20, 20, 20 );
		this.backDetailsBorder = BorderFactory.createEmptyBorder ( 0, 20, 20,
			20 );
		this.borderNotExpanded = BorderFactory.createEmptyBorder ( 15, 15, 0,
			15 );
		this.buttonsBorder = BorderFactory.createEmptyBorder ( 20, 0, 20, 0 );
		this.detailBorder = BorderFactory.createEmptyBorder ( 10, 10, 15, 10 );
		this.borderExpanded = BorderFactory.createEmptyBorder ( 15, 15, 15, 15 );
		this.backgroundPanel.setLayout ( this.backgroundLayout );
		this.centerPanel.setLayout ( this.centerLayout );
		this.iconPanel.setBorder ( this.iconBorder );
		this.messagePanel.setLayout ( this.messageLayout );
		this.messagePanel.setBorder ( this.messageBorder );
		// The label shows ">>" while details are hidden and "<<" while they are shown;
		// toggleDetails switches between them.
		this.detailsButton.setText ( resourceBundle.getString ( "DETAILS" ) + " >>" );
		this.okButton.setText ( resourceBundle.getString ( "OK" ) );
		this.buttonsPanel.setLayout ( this.buttonsLayout );
		this.backButtonsPanel.setLayout ( this.backButtonsLayout );
		this.backButtonsLayout.setAlignment ( FlowLayout.CENTER );
		this.buttonsLayout.setColumns ( 3 );
		this.buttonsLayout.setHgap ( 5 );
		this.backDetailsPanel.setLayout ( this.backDetailsLayout );
		this.backDetailsPanel.setBorder ( this.backDetailsBorder );
		this.backgroundPanel.setBorder ( this.borderNotExpanded );
		this.messageTextArea.setEditable ( false );
		this.buttonsPanel.setBorder ( this.buttonsBorder );
		this.detailPanel.setLayout ( this.detailLayout );
		this.detailPanel.setBorder ( this.detailBorder );
		this.detailsTextArea.setTabSize ( 2 );
		this.detailsTextArea.setFont ( this.okButton.getFont ( ) );
		this.messageTextArea.setFont ( this.okButton.getFont ( ) );
		this.detailsTextArea.setEditable ( false );
		this.getContentPane ( ).add ( this.backgroundPanel );
		this.backgroundPanel.add ( this.centerPanel, BorderLayout.NORTH );
		this.centerPanel.add ( this.iconPanel, BorderLayout.WEST );
		this.centerPanel.add ( this.messagePanel, BorderLayout.CENTER );
		this.messagePanel.add ( this.messageTextArea, BorderLayout.CENTER );
		this.centerPanel.add ( this.backButtonsPanel, BorderLayout.SOUTH );
		this.backButtonsPanel.add ( this.buttonsPanel, BorderLayout.CENTER );
		this.buttonsPanel.add ( this.okButton, BorderLayout.CENTER );
		this.buttonsPanel.add ( this.detailsButton );
		this.backgroundPanel.add ( this.backDetailsPanel,
			BorderLayout.CENTER );
		this.backDetailsPanel.add ( this.detailPanel, BorderLayout.CENTER );
		this.detailPanel.add ( this.detailsScrollPane, BorderLayout.CENTER );
		this.detailsScrollPane.getViewport ( ).add ( this.detailsTextArea,
			null );
		this.messageTextArea.setOpaque ( false );
		this.backDetailsPanel
			.setBorder ( BorderFactory.createTitledBorder ( resourceBundle
				.getString ( "DETAILS" ) ) );
		this.backDetailsPanel.setVisible ( false );
		String formatedMessage = ErrorDialog.splitMessage ( this.message,
			this.lineSize );
		this.messageTextArea.setText ( formatedMessage );
		this.detailsTextArea.setText ( this.getStackTrace ( ) );
		this.detailsTextArea.setRows ( 12 );
		this.detailsTextArea.setColumns ( 40 );
		super.pack ( );
		super.pack ( );
		this.addActionListener ( );
		this.okButton.requestFocus ( );
		}

	/**
	 * Word-wraps the trimmed message at spaces near lineSize characters and keeps embedded
	 * newlines. A null message gives null, and a blank message gives an empty string. Every output
	 * line, the first included, is preceded by a newline. lineSize must be positive, because the
	 * line-count division throws ArithmeticException on zero. Example with lineSize 10 and "aaaa
	 * bbbb cccc": "aaaa " and then "bbbb " fit, making 10 characters. Adding "cccc" would make 14,
	 * so the result is "\naaaa bbbb \ncccc".
	 */
	public static String splitMessage ( String message, int lineSize ) {
			if ( message == null ) {
				return null;
			}
			char[] characters = message.trim ( ).toCharArray ( );
			String formatedMessage = new String ( "" );
			int maxNumberOfLines = characters.length / lineSize + 1;
			if ( maxNumberOfLines > 30 ) {
				maxNumberOfLines = 30;
			}

			// actualLine collects the words accepted for the current output line, each followed by
			// a space. actualWord collects the characters read since the last space.
			String actualLine = new String ( );
			String actualWord = new String ( );
			boolean breakIt = false;
			boolean spaceFound = false;

			for ( int i = 0; i < characters.length; i++ ) {
				// breakIt was set on the previous pass. This writes out the full line and starts
				// the next line with the word that did not fit.
				if ( breakIt ) {
					formatedMessage += "\n" + actualLine;
					actualLine = new String ( actualWord );
					actualWord = new String ( );
					breakIt = false;
				}
				// A word ended at the space just before this character: it is added to the line if
				// it fits, and otherwise a break is requested. The i-- makes this pass re-read
				// that space, which sets spaceFound again. The next pass then flushes the line,
				// re-checks the word on the new line and handles this same character again.
				if ( spaceFound ) {
					if ( actualLine.length ( ) + actualWord.length ( ) > lineSize ) {
						breakIt = true;
						i--;
					}
					else {
						actualLine += actualWord + " ";
						actualWord = new String ( "" );
					}
					spaceFound = false;
				}
				// An embedded newline ends the line at once. The pending word stays on that line
				// without any fit check.
				if ( characters[i] == '\n' ) {
					formatedMessage += "\n" + actualLine + actualWord;
					actualLine = new String ( "" );
					actualWord = new String ( "" );
				}
				else if ( characters[i] == ' ' ) {
					spaceFound = true;
				}
				else {
					if ( !breakIt ) {
						actualWord += characters[i];
					}
					// At the last character, the pending line and word are written out, on
					// separate lines when together they exceed lineSize.
					if ( i == characters.length - 1 ) {
						if ( actualLine.length ( ) + actualWord.length ( ) > lineSize ) {
							formatedMessage += "\n" + actualLine + "\n" + actualWord;
						}
						else {
							formatedMessage += "\n" + actualLine + actualWord;
						}
					}
				}
			}
			return formatedMessage;
		}

	private void addActionListener ( ) {
			this.okButton.addActionListener ( new ActionListener ( ) {
				public void actionPerformed ( ActionEvent e ) {
					confirm ( );
				}
		} );
			this.detailsButton.addActionListener ( new ActionListener ( ) {
				public void actionPerformed ( ActionEvent e ) {
					toggleDetails ( );
				}
		} );
			KeyAdapter keyAdapter = new KeyListenerAction ( );
			this.okButton.addKeyListener ( keyAdapter );
			this.detailsButton.addKeyListener ( keyAdapter );
		}

	public boolean okOption ( ) {
			return this.okOption;
		}
	/**
	 * confirm and cancel only hide the dialog, which ends the caller's blocking setVisible call;
	 * neither disposes it.
	 */
	private void confirm ( ) {
			this.okOption = true;
			this.setVisible ( false );
		}
	private void cancel ( ) {
			this.okOption = false;
			this.setVisible ( false );
		}
	/**
	 * Switches the arrow label, the outer border and the background's preferred size between
	 * expandedDimension and oldDimension, then repacks so the window takes the new size. expanded
	 * is flipped last, so the branch taken reflects the state before the click.
	 */
	private void toggleDetails ( ) {
			String label = null;
			ResourceBundle resourceBundle = AppletResourceBundle.getInstance ( );
			if ( !this.expanded ) {
				label = resourceBundle.getString ( "DETAILS" );
				this.detailsButton.setText ( label + "<<" );
				this.backDetailsPanel.setVisible ( true );
				this.backgroundPanel.setBorder ( this.borderExpanded );
				this.backgroundPanel
					.setPreferredSize ( this.expandedDimension );
			}
			else {
				label = resourceBundle.getString ( "DETAILS" );
				this.detailsButton.setText ( label + ">>" );
				this.backDetailsPanel.setVisible ( false );
				this.backgroundPanel.setBorder ( this.borderNotExpanded );
				this.backgroundPanel.setPreferredSize ( this.oldDimension );
			}
			super.pack ( );
			super.pack ( );
			this.expanded = !this.expanded;
		}
	/**
	 * Prints the stack trace into an in-memory stream and returns it as text decoded with the
	 * platform default charset.
	 */
	private String getStackTrace ( ) {
			try {
				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream ( );
				PrintStream printStream = new PrintStream ( byteArrayOutputStream );
				this.exception.printStackTrace ( printStream );
				byteArrayOutputStream.flush ( );
				return byteArrayOutputStream.toString ( );
			}
			catch ( IOException ioException ) {
				return ioException.getMessage ( );
			}
		}

	/**
	 * Enter confirms and Escape cancels while either button has keyboard focus.
	 */
	private class KeyListenerAction extends KeyAdapter {
		public void keyPressed ( KeyEvent keyEvent ) {
			if ( keyEvent.getKeyCode ( ) == KeyEvent.VK_ENTER ) {
				confirm ( );
			}
			if ( keyEvent.getKeyCode ( ) == KeyEvent.VK_ESCAPE ) {
				cancel ( );
			}
			}
		}
	}
