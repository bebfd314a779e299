/*
 * Shows a certificate's fields in a table backed by a CertificateTableModel built on the given
 * CertificateInfo. The selected field's value appears in a word-wrapped text area below the table,
 * and a button exports the certificate and opens it. The constructor creates the model and calls
 * init, which stacks the control row, table, field label and detail area and selects the first
 * row. The selection listener then copies column 0 into the label and column 1 into the detail
 * area.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.jshellexecute.JShellExecute;
import br.com.jalvalor.signapplet.ResourceLoader;
import br.com.jalvalor.signapplet.util.CertificateInfo;
import br.com.jalvalor.signapplet.util.GridLayout2;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.security.cert.Certificate;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class GUICertificate extends JPanel {
	private static final long serialVersionUID = 1L;

	private JTable	tableView = new JTable( );
	private CertificateTableModel tableModel;
	private JLabel fieldLabel = new JLabel( " " );
	private JTextArea 	detalhesArea = new JTextArea( );
	private JLabel		figuraLabel = new JLabel( );
	private JLabel 		statusLabel = new JLabel( );
	private JButton		certificateButton = new JButton("Certificado");
	private CertificateInfo certificateInfo;

	public GUICertificate( CertificateInfo certificateInfo ) {
		super( new GridLayout2( 0, 1, 0, 5 ) );
		this.certificateInfo = certificateInfo;
		this.tableModel = new CertificateTableModel( certificateInfo );
		this.tableView.setModel(this.tableModel);
		this.init( );
	}

	public void init( ) {
		final JScrollPane scrollPane = new JScrollPane(	this.tableView );
		final JScrollPane detalhesPanel = new JScrollPane( this.detalhesArea );
		this.detalhesArea.setLineWrap( true );
		this.detalhesArea.setWrapStyleWord( true );
		this.tableView.setFocusable( false );

		this.detalhesArea.setFont( new Font( "Courier New", Font.PLAIN, 12 ) );
		this.detalhesArea.setEditable( false );

        final ListSelectionModel selectionModel = this.tableView.getSelectionModel( );
        selectionModel.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        selectionModel.addListSelectionListener( new MudaCampoAction( ) );
        // Selecting row 0 after the listener is attached fills the label and detail area
        // immediately. JTable throws IllegalArgumentException here if the model has no rows.
        this.tableView.setRowSelectionInterval( 0, 0 );

        final Font fonteNegrito = this.fieldLabel.getFont().deriveFont( Font.BOLD );

        this.statusLabel.setFont( fonteNegrito );
        this.fieldLabel.setFont( fonteNegrito );

        FontMetrics fontMetrics = this.detalhesArea.getFontMetrics( this.detalhesArea.getFont( ) );

        // Renders column 0, the field names, in bold.
        DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer( ) {
			private static final long serialVersionUID = 1L;

			public Component
        		getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
        	    boolean hasFocus, int row, int column) {
        			Component component = super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
        			component.setFont( fonteNegrito );
        			return component;
        		}
        };

        this.tableView.getColumnModel( ).getColumn( 0 ).setCellRenderer( cellRenderer );

        // Both viewports get the table's preferred height and a width of 40 spaces in the detail
        // font plus 12 pixels. For example, with a 7-pixel space the width is 7*40+12 = 292
        // pixels.
        Dimension preferred = this.tableView.getPreferredSize( );
        preferred.width = fontMetrics.stringWidth( " " ) * 40 + 12;

        scrollPane.getViewport( ).setPreferredSize( new Dimension( preferred ) );
        detalhesPanel.getViewport( ).setPreferredSize( new Dimension( preferred ) );

        this.certificateButton.addActionListener( new ViewCertificateAction( ) );

        final JPanel controlPanel = new JPanel( new BorderLayout( 5, 5 ) );

        final JPanel panel = new JPanel( new BorderLayout( 5, 5 ) );

        panel.add( this.figuraLabel, BorderLayout.WEST );
        panel.add( this.statusLabel, BorderLayout.CENTER );
        controlPanel.add( this.certificateButton, BorderLayout.EAST );
        controlPanel.add( panel, BorderLayout.CENTER );

        controlPanel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );

        this.add( controlPanel );
        this.add( scrollPane );
        this.add( this.fieldLabel );
        this.add( detalhesPanel );
	}

	protected void showErrorMessage( String message ) {
		JOptionPane.showMessageDialog( this, message,
				AppletResourceBundle.getInstance( ).getString( "ERROR" ), JOptionPane.ERROR_MESSAGE );
	}

	////////////////////////////////////////
	// ACTIONS
	////////////////////////////////////////

	private class MudaCampoAction implements ListSelectionListener {
		/**
		 * Shows the selected row's column 0 followed by a colon, and its column 1 value as text. A
		 * null value is shown as an empty string. Finally it places the caret, with an empty
		 * selection, at the start of the text.
		 */
		public void valueChanged( ListSelectionEvent event ) {
			int selectedRow = GUICertificate.this.tableView.getSelectedRow( );
			GUICertificate.this.fieldLabel.setText( GUICertificate.this.tableModel.getValueAt( selectedRow, 0 ).toString( ) + ":" );
			Object value = GUICertificate.this.tableModel.getValueAt( selectedRow, 1 );

			if ( value == null ) {
				value = "";
			}

			GUICertificate.this.detalhesArea.setText( value.toString( ) );
			GUICertificate.this.detalhesArea.setSelectionStart( 0 );
			GUICertificate.this.detalhesArea.setSelectionEnd( 0 );
        }
	}

	private class ViewCertificateAction implements ActionListener {
		/**
		 * Writes the certificate's encoded form to a temporary file that is deleted when the JVM
		 * exits, then passes the path to JShellExecute with the "open" verb. Any failure while
		 * writing shows an error dialog with the exception message and returns before the shell
		 * call.
		 */
		public void actionPerformed( ActionEvent event ) {
			Certificate certificate = GUICertificate.this.certificateInfo.getCertificate( );

			File file = null;

			try {
				file = ResourceLoader.createTempFile( "certificate", "crt" );
				file.deleteOnExit( );
				FileOutputStream fileOutputStream = new FileOutputStream( file );
				fileOutputStream.write( certificate.getEncoded( ) );
				fileOutputStream.close( );
			}
			catch ( Throwable e ) {
				showErrorMessage( "N\u00e3o foi poss\u00edvel visualizar certificado:\n" + e.getMessage( ) );
				return;
			}

			// open the exported certificate with the system's default viewer
			JShellExecute.shellExecute( -1, "open", file.getPath( ), null, null, 11 );
		}
	}
}
