/*
 * Lets the user pick one of the given certificates and hands the choice to a thread that waits for
 * it. The constructor builds the dialog around a GUICertificateSelection and shows it.
 * getSelectedCertificate hides the window returned by Util.getActiveWindow, shows the dialog and
 * polls the command field until the OK or Cancel handler sets it. Those handlers then dispose the
 * dialog and show the hidden window again.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class GUICertificateDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	public static final int SIGNATURE_TYPE = 0;
	public static final int ENCRYPTION_TYPE = 1;

	public static int OK_COMMAND = 0;
	public static int CANCEL_COMMAND = 1;

	/**
	 * The button handlers write this field on the event thread while getSelectedCertificate polls
	 * it from another thread, hence volatile; -1 means no choice has been made yet.
	 */
	private volatile int command;
	private GUICertificateSelection certSelection;
	private Window currentWindow;

	public GUICertificateDialog( CertRef[] certs, int type  ) {
		init( certs, type );
	}

    /**
     * Must not run on the event dispatch thread. Otherwise the loop sleeps there in 500 ms steps,
     * and the button handlers, which need that thread, could never set command. Cancel or an
     * interrupt throws NoSelectedCertificateException; OK returns the selection panel's choice.
     */
    public CertRef getSelectedCertificate( ) throws NoSelectedCertificateException {
    	currentWindow = Util.getActiveWindow( );
    	currentWindow.setVisible( false );
        this.command = -1;
        this.setVisible( true );
        while ( this.command == -1 ) {
        	try { Thread.sleep( 500 ); }
        	catch ( InterruptedException e ) {
        		dispose( );
                throw new NoSelectedCertificateException( );
        	}
        }
        if ( this.command == OK_COMMAND ) {
        	return this.certSelection.getSelectedCertificate( );
        }
        throw new NoSelectedCertificateException( );
    }

	private void init( final CertRef[] certs, int type ) {
		ResourceBundle resourceBundle = AppletResourceBundle.getInstance( );

		String title = null;

		// Any type other than SIGNATURE_TYPE gets the encryption title.
		if ( type == SIGNATURE_TYPE ) {
			title = resourceBundle.getString( "SELECT_A_SIGNATURE_CERTIFICATE" );
		}
		else {
			title = resourceBundle.getString( "SELECT_A_ENCRYPTION_CERTIFICATE" );
		}

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton cancelButton = new JButton(resourceBundle.getString("CANCEL"));
		JButton okButton = new JButton(resourceBundle.getString("OK"));

		getContentPane().setLayout( new BorderLayout( ) );
		// Closing the window does nothing, so only the two buttons end the wait in
		// getSelectedCertificate.
		setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		setResizable( false );
		setTitle( title );

		cancelButton.addActionListener( new ActionListener( ) {
			public void actionPerformed( ActionEvent e ) {
				cancelButton_actionPerformed(e);
			}
		});

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton_actionPerformed(e);
			}
		});

		okButton.setPreferredSize( cancelButton.getPreferredSize( ) );

		this.certSelection = new GUICertificateSelection( certs );

		getContentPane( ).add( this.certSelection, BorderLayout.NORTH );
		getContentPane( ).add( buttonPanel, BorderLayout.CENTER );

		buttonPanel.add( okButton );
		buttonPanel.add( cancelButton );

		validate( );
		pack( );
		Util.centerOnScreen( this );

		pack( );

		this.setVisible( true );

	}

    void okButton_actionPerformed(ActionEvent e) {
    	this.command = OK_COMMAND;
    	dispose( );
    	currentWindow.setVisible( true );
    }

    void cancelButton_actionPerformed(ActionEvent e) {
    	this.command = CANCEL_COMMAND;
        dispose( );
        currentWindow.setVisible( true );
    }
 }
