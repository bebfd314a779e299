package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.entity.SignerRecord;
import br.com.jalvalor.signapplet.entity.VerificationAndDecryptionResult;
import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.GridLayout2;
import br.com.jalvalor.signapplet.util.MessageDialog;
import br.com.jalvalor.signapplet.util.SignatureInfo;
import br.com.jalvalor.signapplet.util.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;

/**
 * Tela para exibição dos atributos do documento assinado.
 */
public class GUIViewDocument extends JPanel{
	
	/**
	 * Identificador de serialização.
	 */
	private static final long serialVersionUID = 1L;
	private JToolBar toolBar = new JToolBar();
	//informações do assinante
	private JButton signatureButton;
	//status da assinatura
	private JLabel imageLabel = new JLabel();
	private JLabel statusLabel = new JLabel();
	//label cabeçalho da tabela que exibe as assinaturas
	private JLabel signaturesLabel = new JLabel("Assinaturas:");
	//tabela que exibe as assinaturas 
	private JTable signaturesTableView = new JTable();
	private JScrollPane signaturesSP = new JScrollPane(signaturesTableView);
	//icones usados pelo componente
	//ícone apresentado quando as assinaturas são válidas
	public static Icon SIGNATURES_OK_ICON = LoadImages.getImage("confiavel.gif");
	//ícone apresentado quando a assinatura for inválida
	public static Icon SIGNATURES_ERRO_ICON = LoadImages.getImage("restrito.gif");
	//fonte negrito
	private final Font boldFont = signaturesLabel.getFont().deriveFont(Font.BOLD);
	//layout
	private GridLayout panelLayout = new GridLayout2();
	//exibição da mensagem referente a verificação das assinaturas do documento
	private MessageDialog messageDialog;
	//referência estática à classe
	private static GUIViewDocument instance = null;
	//janela pai
	Frame parent;

	/**
	 * Construtor padrão
	 * @param parent janela pai
	 */
	private GUIViewDocument( Frame parent ) {
		this.parent = parent;
		buildLayout();
	}
	
	/**
	 * Constrói a interface visual da aplicação.
	 */
	private void buildLayout() {
		messageDialog = new MessageDialog( parent );
		// The empty listeners let the glass pane take mouse and key events while it is visible,
		// and the wait cursor marks verification as running. updateView hides it again.
		Component glassPane = messageDialog.getGlassPane();
		//glassPane capturar eventos de mouse
		glassPane.addMouseListener( new MouseAdapter() { } );
		//glassPane capturar eventos de teclado
		glassPane.addKeyListener( new KeyAdapter() { } );
		glassPane.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
		signatureButton = new JButton( "Assinante", LoadImages.getImage("signerInfo.png") );
		signatureButton.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ae ) {
				viewSignerInfo();
			}
		} );
		toolBar.add( signatureButton );
		signaturesTableView.setFocusable(false);
		// One row at a time, since getSelectedSignature reads a single selected row.
		signaturesTableView.getSelectionModel().setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		signaturesLabel.setFont( boldFont );
		signaturesLabel.setText( "Assinaturas:" );
		signaturesLabel.setBorder( BorderFactory.createEmptyBorder( 15, 0, 5, 0 ) );
		statusLabel.setFont( boldFont );
		signaturesSP.setPreferredSize( new Dimension( 400, 150 ) );

		// With one column and zero rows the grid grows downward. The order of the add calls below
		// sets the top-to-bottom order.
		this.setLayout( panelLayout );
		panelLayout.setColumns( 1 );
		panelLayout.setRows( 0 );
		toolBar.setRollover( true );
		toolBar.setBorderPainted( false );
		
		JPanel panelStatus = new JPanel();
		JPanel panelImg = new JPanel( new BorderLayout(10, 10) );
		panelStatus.add( imageLabel );
		panelStatus.add( statusLabel );
		panelImg.add( panelStatus, BorderLayout.WEST );
		
		this.add( panelImg );
		this.add(new JSeparator() );
		this.add( toolBar );
		this.add( signaturesLabel );
		this.add( signaturesSP );
		
	}
	
	/**
	 * @return referência a este objeto.
	 */
	public static GUIViewDocument getReference( Frame mf ) {
		// Only the frame from the first call is used. Later calls return the same panel and ignore
		// mf.
		if( instance == null ) instance = new GUIViewDocument( mf );
		return instance;
	}
	
	/**
	 * Return selected Signature in table
	 * @return signature selected
	 */
	public SignatureInfo getSelectedSignature() {
		// Callers must handle a null return; the warning has already been shown.
		int index = signaturesTableView.getSelectedRow();
		if( index < 0 ) {
			JOptionPane.showMessageDialog( this, "É necessário selecionar um documento.",
					"Advertencia", JOptionPane.WARNING_MESSAGE );
			return null;
		}
		// Before the first updateView the table has no rows, so the index check above returns
		// first and this cast is not reached.
		return (SignatureInfo) ( (SignaturesTableModel) signaturesTableView.getModel() ).getObjectAt( index );
	}
	
	/**
	 * Atualiza a tabela de exibição das assinaturas
	 * @param valuesAndSigns valores retornados pela biblioteca de verificação da assinatura
	 */
	public void updateView( VerificationAndDecryptionResult valuesAndSigns ) {
		// An unsigned result leaves the view as it was and shows no dialog.
		if( valuesAndSigns.isSigned() ) {
			boolean signatureOK = valuesAndSigns.isSignatureOK();
			//modifica o label do ícone e da mensagem se forem verificadas as assinaturas
			signaturesTableView.setModel( new SignaturesTableModel( toSignatureInfoList( valuesAndSigns.getSignerList() ) ) );
			if( ! signatureOK ) {
				imageLabel.setIcon( SIGNATURES_ERRO_ICON );
				imageLabel.setEnabled( true );
				statusLabel.setText( "Assinatura(s) inválida(s)." );
			} else {
				imageLabel.setIcon( SIGNATURES_OK_ICON );
				// A valid result with no signers shows the OK icon greyed out and a "no
				// signatures" message.
				if( signaturesTableView.getRowCount() == 0 ) {
					imageLabel.setEnabled( false );
					statusLabel.setText( "Documento não contém assinaturas." );
				} else {
					imageLabel.setEnabled( true );
					statusLabel.setText( "Assinatura(s) válida(s)." );
				}
			}
			
			// Preselects the first signature so the signer button works without a click.
			if( signaturesTableView.getRowCount() > 0 )
				signaturesTableView.setRowSelectionInterval( 0, 0 );
			//fecha mensagem informando ao usuário que a verificação está sendo processada

			messageDialog.getGlassPane().setVisible( false );
			
				// MessageDialog.show takes either a Frame or a Dialog owner. Any other active
				// window only has its class name printed, and no dialog is shown.
				Window win = Util.getActiveWindow();
				if( win instanceof Frame )
					MessageDialog.show( (Frame) Util.getActiveWindow(), this, "Assinaturas" );
				else if( win instanceof Dialog )
					MessageDialog.show( (Dialog) Util.getActiveWindow(), this, "Assinaturas" );
				else {
					System.out.println( "win: " + win.getClass().getName() );
				}
		}
	}
	
	/**
	 * Retorna uma lista de SignatureInfo a partir de um vetor de SignerRecord
	 * @param sn vetor de SignerRecord
	 * @return lista de SignatureInfo.
	 */
	private List toSignatureInfoList( SignerRecord[] sn ) {
		// Keeps the signer order, so table row i matches sn[i]. sn must not be null.
		ArrayList signs = new ArrayList();
		for( int i = 0; i < sn.length; i++ ) {
			signs.add( new SignatureInfo( sn[i].getSignerCertificate(), sn[i].getSignature(), sn[i].getSignatureDate(), sn[i].getDescription(), sn[i].isSignatureError(), sn[i].getSignerInfo() ) );
		}
		return signs;
	}

	/**
	 * Apresenta em uma janela as informações de assinatura.
	 */
	public void viewSignerInfo() {
		SignatureInfo sinfo = getSelectedSignature();
		if( sinfo == null ) return;
		// The active window must be a Dialog here, or the cast throws ClassCastException.
		MessageDialog.show( (Dialog) Util.getActiveWindow(), new GUISignature( sinfo ), "Informações do Assinante" );
	}
	
}
