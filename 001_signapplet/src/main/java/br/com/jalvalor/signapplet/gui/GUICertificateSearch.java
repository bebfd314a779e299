/*
 * A dialog for looking up recipient certificates on a server and passing the chosen ones back to a
 * GUIRecipientSelection. The Pesquisar button asks for a name and clears the table. It then posts
 * the name to the URL from the applet parameters, parses the reply through IdentityFactory and
 * adds each identity's certificate to the table model. Selecting a row shows that cell's text in
 * the info box. OK hands every selected certificate to guiRecipientSelection, while OK and Cancel
 * both hide the dialog and re-enable that selection dialog's buttons.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.sdk.identity.Identity;
import br.com.jalvalor.sdk.identity.IdentityFactory;
import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.util.CertificateInfo;
import br.com.jalvalor.signapplet.util.MessageDialog;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamRecipientName;
import br.com.jalvalor.signapplet.util.param.ParamSearchCertificateURL;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

public class GUICertificateSearch extends JDialog 
{
	private static final long serialVersionUID = 1L;
	JPanel centroPanel = new JPanel();
	Border border1;
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel tiposLabel = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	JPanel tiposPanel = new JPanel();
	JScrollPane tiposScroll = new JScrollPane();
	BorderLayout borderLayout3 = new BorderLayout();
	JTable certTable = new JTable();
	JPanel botoesTipoPanel = new JPanel();
	BorderLayout borderLayout4 = new BorderLayout();
	JPanel botoesTipoInnerPanel = new JPanel();
	JPanel vazioPanel = new JPanel();
	JButton okButton = new JButton();
	JButton searchButton = new JButton();
	JButton viewCertificateButton = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	JButton cancelButton = new JButton();
	/**
	 * Read-only area under the table; TableRowSelectionListener fills it with the text of the
	 * selected cell.
	 */
	private JTextArea infoBox = new JTextArea();
	
	/**
	 * The same instance is set on certTable, so the cast of certTable.getModel() in
	 * getSelectedCertificate reaches this object.
	 */
	private CertificateTableModel tableModel;
	
	/**
	 * Receives the certificates chosen with OK, and has its buttons re-enabled whenever OK or
	 * Cancel hides this dialog.
	 */
	GUIRecipientSelection guiRecipientSelection;

	
	public GUICertificateSearch(Dialog parent, GUIRecipientSelection guiRecipientSelection ) throws HeadlessException
	{
		super(parent);
		try {
			this.guiRecipientSelection = guiRecipientSelection;
			// The model must exist before initLayout, which installs it on certTable.
			tableModel = new CertificateTableModel(new X509CertificateImpl[0]);
			initLayout();
		} catch (Throwable exception) {
		}
	}
	
	private void initLayout() throws Exception
	{
		getContentPane().setLayout(borderLayout1);
		border1 = BorderFactory.createEmptyBorder(10,10,10,10);
		tiposLabel.setPreferredSize(new Dimension(103, 15));
		tiposLabel.setRequestFocusEnabled(true);
		tiposLabel.setText("Certificado dos Destinatários:");
		centroPanel.setBorder(border1);
		centroPanel.setLayout(borderLayout2);
		tiposPanel.setLayout(borderLayout3);
		botoesTipoPanel.setLayout(borderLayout4);
		okButton.setText("OK");
		okButton.addActionListener(new OKButtonListener());
		searchButton.setText("Pesquisar");
		viewCertificateButton.setText("Detalhar");
		searchButton.addActionListener(new SearchButtonListener());
		viewCertificateButton.addActionListener(
			new ViewCertificateButtonListener());
		botoesTipoInnerPanel.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setHgap(0);
		// Zero rows with one column makes the buttons stack vertically in a single column, however
		// many are added.
		gridLayout1.setRows(0);
		gridLayout1.setVgap(5);
		cancelButton.setText("Cancelar");
		cancelButton.addActionListener(new CancelButtonListener());
		// The window's close control does nothing, so the dialog is left only through OK or
		// Cancel, which also re-enable guiRecipientSelection's buttons.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		borderLayout3.setHgap(5);
		borderLayout2.setVgap(5);
		this.getContentPane().add(centroPanel, BorderLayout.CENTER);
		infoBox.setEditable(false);
		centroPanel.add(tiposLabel, BorderLayout.NORTH);
		centroPanel.add(tiposPanel, BorderLayout.CENTER);
		centroPanel.add(infoBox, BorderLayout.SOUTH);
		tiposPanel.add(tiposScroll, BorderLayout.CENTER);
		tiposScroll.getViewport().add(certTable, null);
		tiposPanel.add(botoesTipoPanel, BorderLayout.EAST);
		botoesTipoPanel.add(botoesTipoInnerPanel,  BorderLayout.NORTH);
		// The empty panel takes the spare height of the button column, keeping the buttons packed
		// at the top.
		botoesTipoPanel.add(vazioPanel,  BorderLayout.CENTER);
		botoesTipoInnerPanel.add(okButton, null);
		botoesTipoInnerPanel.add(searchButton, null);
		botoesTipoInnerPanel.add(viewCertificateButton, null);
		botoesTipoInnerPanel.add(cancelButton, null);
		certTable.setModel(tableModel);
		// Several rows can be selected, so OK can pass many certificates at once; Detalhar still
		// uses only one row.
		certTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		certTable.getSelectionModel().addListSelectionListener(new TableRowSelectionListener());
		certTable.setFocusable(false);
		// Title and scroll-pane size are set before pack, so pack sizes the dialog around a
		// 400x150 table view.
		add();
		pack();
	}
	
	public void addCertificate(X509CertificateImpl certificate) {
		tableModel.addCertificate(certificate);
	}
	
	/**
	 * Rows out of range are ignored by the model.
	 */
	public void removeCertificate(int row) {
		tableModel.removeCertificate(row);
	}

	public void removeAll() {
		tableModel.removeAll();
	}

	private void add() {
		this.setTitle("Selecionar os Certificados dos Destinatários");
		Dimension dimension = new Dimension(400,150);		
		tiposScroll.setPreferredSize(new Dimension(dimension));
	}
	
	public void viewCertificateInfo() {
		CertificateInfo certificate = getSelectedCertificate();
		if (certificate == null){
			// No dialog is opened here because getSelectedCertificate has already warned the user.
			return;
		}		

		// The active window is cast to Dialog, so this works only while a Dialog is the active
		// window.
		MessageDialog.show((Dialog)Util.getActiveWindow(), new GUICertificate(certificate), 
							"Informações do Certificado");
	}
	
	public CertificateInfo getSelectedCertificate() {
		// getSelectedRow returns the lowest selected index or -1; with rows 2 and 5 selected, row
		// 2 is shown.
		int row = certTable.getSelectedRow();
		if (row < 0) {
			JOptionPane.showMessageDialog(this, "É necessário selecionar um certificado.", "Advertencia", JOptionPane.WARNING_MESSAGE);
			return null;
		}
		X509CertificateImpl cert = ((CertificateTableModel)certTable.getModel()).getCertificate(row);

		return new CertificateInfo(cert);
	}
		
	/**
	 * Two columns, the subject's and the issuer's first common name, each found by comparing the
	 * column's header text with the bundle strings.
	 */
	private class CertificateTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private String recipientCertificate;
		private String CACertificate;
		private String [] header;
		private ArrayList certificates;
		

		public CertificateTableModel(X509CertificateImpl[] certs)
		{
			header = new String [] {recipientCertificate, CACertificate};
			certificates = new ArrayList();
			ResourceBundle res = AppletResourceBundle.getInstance();
			recipientCertificate = res.getString("RECIPIENT_CERTIFICATE");
			CACertificate = res.getString("CA_CERTIFICATE");
			// The header array is filled only after the bundle lookups, since the array was built
			// while both fields were still unset.
			header[0] = recipientCertificate;
			header[1] = CACertificate;
			
			for (int i = 0; i < certs.length; i++ ) {
				certificates.add(certs[i]);
			}
		}

		/**
		 * No row sorter is set on certTable, so selected view rows index the list directly and
		 * come back in selection order.
		 */
		public X509CertificateImpl[] getCertificates(int[] rows) {
			X509CertificateImpl[] certificates = new X509CertificateImpl[rows.length];
			for (int i = 0; i < rows.length; ++i) {
				certificates[i] = (X509CertificateImpl)this.certificates.get(rows[i]);
			}

			return certificates;
		}

		public X509CertificateImpl getCertificate(int row) {
			return (X509CertificateImpl)certificates.get(row);
		}

		public void addCertificate(X509CertificateImpl certificate) {
			certificates.add(certificate);
			fireTableDataChanged();
		}
		
		public void removeAll() {
			// The size is read once because each removal shortens the list; a list of 3 removes
			// index 0 three times.
			int t = certificates.size();
			for (int i = 0; i < t; i++) {
				removeCertificate(0);
			}
			fireTableDataChanged();
		}

		public void removeCertificate(int row) {
			// A negative index or one at or past the size removes nothing, but a change event
			// still fires.
			if ( row >= 0 && certificates.size() > row )
				certificates.remove(row);
			fireTableDataChanged();
		}

		public int getColumnCount() {
			return header.length;
		}

		public String getColumnName(int col) {
			return header[col];
		}

		public Object getValueAt(int row, int column) {
			// The selection listener passes -1 when the selection becomes empty, which yields null
			// here.
			if (row < 0)
				return null;
			String coluna = getColumnName(column);
			if (coluna.equals(recipientCertificate)) {
				return ((X509CertificateImpl)certificates.get(row)).getSubject().getFirst(X509Principal.COMMON_NAME);
			} else if (coluna.equals(CACertificate)) {
				return ((X509CertificateImpl)certificates.get(row)).getIssuer().getFirst(X509Principal.COMMON_NAME);
			}
			// Returned when the column's header matches neither bundle string.
			return AppletResourceBundle.getInstance().getString("ERROR");	
		}

		public int getRowCount() {
			return certificates.size();
		}
	}

	private class TableRowSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent e) {
			int row = certTable.getSelectedRow();
			int column = certTable.getSelectedColumn();
			Object obj = tableModel.getValueAt(row, column);
			if(obj == null)
				obj = "";
			// Commas become line breaks, so a comma-separated name shows one part per line.
			infoBox.setText(obj.toString().replace(',', '\n'));
			// Placing the caret at 0 keeps the area scrolled to the start of the text.
			infoBox.setSelectionStart(0);
			infoBox.setSelectionEnd(0);		
		}
	}
	
	protected class OKButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {

			// With nothing selected the array is empty, so nothing is added but the dialog still
			// hides.
			int[] rows = certTable.getSelectedRows();

			X509CertificateImpl[] certs = tableModel.getCertificates(rows);
			for (int i = 0; i < certs.length; i++)
			{
				guiRecipientSelection.addCertificate(certs[i]);
			}

			setVisible(false);
			guiRecipientSelection.enableButtons(true);
		}
	}

	protected class SearchButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			try
			{

				URL searchCertURL = (URL)Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(new ParamSearchCertificateURL());
				GUIRecipientName guiRecipientName = new GUIRecipientName();
				String recipientName = guiRecipientName.getRecipientName();
				// A null name, for instance from a cancelled name prompt, returns before the table
				// is cleared, so earlier results stay.
				if (recipientName == null) {
					return;
				}
				// The table is cleared before the post, so a failed request leaves it empty.
				removeAll();
				String certificates = postRecipient(recipientName, searchCertURL);
				// The server answers with the word empty, in any letter case, when it found
				// nothing.
				if ( certificates.equalsIgnoreCase("empty") ) {
					return;
				} 

				// A null or empty result adds nothing.
				Identity[] identity = IdentityFactory.getIdentities(certificates);
				if ( identity != null && identity.length > 0 )
				{
					for ( int i = 0; i < identity.length; i++ )
					{
						addCertificate( identity[i].getCertificate() );
					}
				}
			}
			catch (Throwable er)
			{
				// Any failure, network or parsing, is only printed; the dialog stays open with
				// whatever the table holds.
				er.printStackTrace();
			}
		}

		// Posts the recipient name as a form field and reads back Content-Length bytes of response
		private String postRecipient(String recipientName, URL url) throws IOException {

			URLConnection urlConn = url.openConnection();

			urlConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			// Output must be enabled before getOutputStream; over HTTP this makes the request a
			// POST.
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);

			DataOutputStream dos = new DataOutputStream( urlConn.getOutputStream() );
			// The form field's name comes from the applet's recipient-name parameter, so the body
			// reads tag=encodedName.
			String recipienttag = (String)Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(new ParamRecipientName());
			// The name is form-encoded as UTF-8, so any character reaches the server.
			dos.writeBytes(recipienttag + "=" + URLEncoder.encode(recipientName, "UTF-8"));

			dos.flush();
			dos.close();


			DataInputStream dis = new DataInputStream(urlConn.getInputStream());
			// Each read takes up to 64 KiB. The loop ends at end of stream or once contentLength
			// bytes have arrived; without a Content-Length (-1) it reads to the end of the stream.
			byte[] b = new byte[1024*64];
			String response = "";
			int read = 0;
			int contentLength = urlConn.getContentLength();
			// With Content-Length 70000, a first read of 65536 and a second of 4464 bring read to
			// 70000 and end the loop.
			while(contentLength < 0 || read < contentLength){
				int count = dis.read(b);
				if( count < 0 ){
					break;
				}
				if( count > 0 ){
					read += count;
					// Each chunk is decoded separately with the platform's default charset.
					response += new String(b, 0, count);
				}
			}

			return response;
		}
		
	}

	protected class CancelButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// The table keeps its contents, so the last results are still there when the dialog is
			// shown again.
			setVisible(false);
			guiRecipientSelection.enableButtons(true);
		}
	}
	
	protected class ViewCertificateButtonListener implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			viewCertificateInfo();
		}
	}
	
}
