package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.signapplet.util.CertificateInfo;
import br.com.jalvalor.signapplet.util.MessageDialog;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/*****************************************************
 * The Primary dialog to allow the selection of the certificates of the recipients.
 *****************************************************/
public class GUIRecipientSelection extends JDialog {
	private static final long serialVersionUID = 1L;

	/*****************************************************
	 * Dialog attributes.
	 *****************************************************/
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
	JButton addButton = new JButton();
	GridLayout gridLayout1 = new GridLayout();
	JButton removeButton = new JButton();
	JButton viewCertificateButton = new JButton();

	private JTextArea infoBox = new JTextArea();
	private CertificateTableModel tableModel = null;

	/*****************************************************
	 * Creates a new instance of the GUIRecipientSelection class.
	 * @param dlg This parameter is not used.
	 * @exception java.awt.HeadlessException Thrown if the standard initalizer on the Component class fails.
	 *****************************************************/
	public GUIRecipientSelection(JDialog dlg) throws HeadlessException {
		// The model must exist before initComponents, which installs it on the table.
		// JTable.setModel rejects null with IllegalArgumentException.
		try {
			tableModel = new CertificateTableModel(new X509CertificateImpl[0]);
			initComponents();
		} catch (Throwable ex) {
		}
	}

	/*****************************************************
	 * Instantiates all of the dialog's components.
	 *****************************************************/
	private void initComponents()  throws Exception {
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
		addButton.setText("Adicionar");
		addButton.addActionListener(new AddButtonListener());
		botoesTipoInnerPanel.setLayout(gridLayout1);
		gridLayout1.setColumns(1);
		gridLayout1.setHgap(0);
		// Zero rows with one column makes GridLayout stack the buttons vertically, one row per
		// button, 5 px apart.
		gridLayout1.setRows(0);
		gridLayout1.setVgap(5);
		removeButton.setText("Remover");
		removeButton.addActionListener(new RemoveButtonListener());
		viewCertificateButton.setText("Detalhes");
		viewCertificateButton.addActionListener(new ViewCertificateButtonListener());
		borderLayout3.setHgap(5);
		borderLayout2.setVgap(5);
		getContentPane().add(centroPanel, BorderLayout.CENTER);
		infoBox.setEditable(false);
		centroPanel.add(tiposLabel, BorderLayout.NORTH);
		centroPanel.add(tiposPanel, BorderLayout.CENTER);
		centroPanel.add(infoBox, BorderLayout.SOUTH);
		// Put the certificate list table in the scrolling pane.
		tiposPanel.add(tiposScroll, BorderLayout.CENTER);
		// With the table in the viewport, JTable puts its column header into the scroll pane
		// header.
		tiposScroll.getViewport().add(certTable, null);		
		tiposPanel.add(botoesTipoPanel, BorderLayout.EAST);
		botoesTipoPanel.add(botoesTipoInnerPanel, BorderLayout.NORTH);
		// The empty panel takes the leftover height, so the buttons above keep their natural size
		// at the top.
		botoesTipoPanel.add(vazioPanel, BorderLayout.CENTER);
		botoesTipoInnerPanel.add(okButton, null);
		botoesTipoInnerPanel.add(addButton, null);
		botoesTipoInnerPanel.add(removeButton, null);
		botoesTipoInnerPanel.add(viewCertificateButton, null);
		
		// Disable the close button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);		

		
		// Add the table model for the certificates in the table.		
		certTable.setModel(this.tableModel);		
		// Set the selection mode on the table, multiple intervals of rows can be selected
		certTable.getSelectionModel().setSelectionMode(javax.swing.ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Set the listener on the table, this is used to display the information in the bottom infoBox.
		certTable.getSelectionModel().addListSelectionListener(new TableRowSelectionListener());
		// The table does not take the keyboard focus.
		certTable.setFocusable(false);
		
		// Must run before pack() so the 400x150 preferred size of the scroll pane is used in the
		// layout.
		add();
		pack();
	}

	/*****************************************************
	 * Adds a certificate to the list.
	 * @param Certificate X509 certificate to be added to the list.
	 *****************************************************/
	public void addCertificate(X509CertificateImpl certificate) {
		tableModel.addCertificate(certificate);
	}   		   		
		
	/*****************************************************
	 * Removes the certificate at the specified location.
	 * @param index The 0-based index parameter indicates which certificate to remove.
	 *****************************************************/
	public void removeCertificate(int index) {
		// Indices outside the list, such as -1, are ignored by the model.
		tableModel.removeCertificate(index);
	}

	/*****************************************************
	 * Returns the full list of certificates.	 
	 * @return The 0-based array of X509 certificates.
	 *****************************************************/	
	public X509CertificateImpl[] getCertificates() {
		// Returns a new array in insertion order. Changing the array does not change the list.
		return tableModel.getCertificates();
	}
	
	/*****************************************************
	 * Sets the dialog title and the size of the certificate list.
	 *****************************************************/
	private void add() {
		setTitle("Selecionar os Certificados dos Destinatários");
		Dimension tableDimension = new Dimension(400, 150);
		// Set the overall dimensions for the list box that contains the columns.
		tiposScroll.setPreferredSize(new Dimension(tableDimension));
	}

	public void viewCertificateInfo() {				
		CertificateInfo info = getViewCertificate();
		if (info == null)
			return;

		// create a new dialog box with the certificate GUI attached.
		MessageDialog.show((Dialog)Util.getActiveWindow(), new GUICertificate(info),"Informações do Certificado");
	}

	public CertificateInfo getViewCertificate() {		
		// -1 when no row is selected, which shows a warning and returns null.
		int certIndex = certTable.getSelectedRow();
		if( certIndex < 0 ) {
			JOptionPane.showMessageDialog( this, "É necessário selecionar um certificado.", "Advertencia", JOptionPane.WARNING_MESSAGE );
			return null;
		}
		X509CertificateImpl cert = ((CertificateTableModel)certTable.getModel()).getCertificate(certIndex);		
		CertificateInfo info = new CertificateInfo(cert);		
		return info;
	}

	// Control the buttons enabling of this dialog
	public void enableButtons(boolean enable) {
		this.okButton.setEnabled(enable);
		this.addButton.setEnabled(enable);
		this.removeButton.setEnabled(enable);
	}
	/*****************************************************
	 * Manage the table, rendering the cells certificate text in the right format.
	 *****************************************************/
	private class CertificateTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		private String recipientCertificate;
		private String CACertificate;
		private String [] header ;
		private ArrayList certificates;
		
		public CertificateTableModel(X509CertificateImpl[] certificates) {
			// Both fields are still null here. The two entries are filled just below, once the
			// bundle strings are read.
			header = new String[] {recipientCertificate, CACertificate};			
			
			this.certificates = new ArrayList();
			ResourceBundle resource = AppletResourceBundle.getInstance();
			recipientCertificate = resource.getString("RECIPIENT_CERTIFICATE");
			CACertificate = resource.getString("CA_CERTIFICATE");
			header[0] = recipientCertificate;
			header[1] = CACertificate;
			for(int i=0;i < certificates.length;i++) {
				this.certificates.add(certificates[i]);
			}
		}

		/**
		 * Result order follows the given rows. An index outside the list makes ArrayList throw
		 * IndexOutOfBoundsException.
		 */
		public X509CertificateImpl[] getCertificates(int[] selectedRowArray) {
			X509CertificateImpl[] certificateArray = new X509CertificateImpl[selectedRowArray.length];
			for(int i=0;i< selectedRowArray.length;i++) {
				certificateArray[i] = (X509CertificateImpl)certificates.get(selectedRowArray[i]);				
			}
			return certificateArray;
		}

		public X509CertificateImpl getCertificate(int row) {
			return (X509CertificateImpl)certificates.get(row);
		}

		public X509CertificateImpl[] getCertificates() {			
			X509CertificateImpl[] certArray = new X509CertificateImpl[certificates.size()];
			for(int i=0 ; i < certificates.size(); i++) {
				certArray[i] = (X509CertificateImpl)certificates.get(i);				
			}
			return certArray;
		}
		
		public void addCertificate(X509CertificateImpl cert) {
			certificates.add(cert);
			// A full data change makes the table reread every row and drop its current selection.
			this.fireTableDataChanged();
		}
		
		public void removeCertificate(int index) {
			if(index >= 0 && certificates.size() > index)
				certificates.remove(index);			
			// Fired even when nothing was removed.
			this.fireTableDataChanged();
		}

		public int getColumnCount() {
			return header.length;
		}

		public String getColumnName(int column) {
			return header[column];
		}
		
		public Object getValueAt(int row, int column) {
			
			if(row < 0) return null;
			
			// The column is picked by comparing its header text, not its index. So the header
			// strings and the two fields must stay equal.
			String field = getColumnName(column);			
			
			// Shows only the first common name of the subject. The branch below does the same for
			// the issuer.
			if (field.equals(recipientCertificate))
				return ((X509CertificateImpl)certificates.get(row)).getSubject().getFirst(X509Principal.COMMON_NAME);
			else if (field.equals(CACertificate))
				return ((X509CertificateImpl)certificates.get(row)).getIssuer().getFirst(X509Principal.COMMON_NAME);
			else			
				return AppletResourceBundle.getInstance().getString("ERROR");
		}

		public int getRowCount() {
			return certificates.size();
		}
		
	} // private class CertificateTableModel extends AbstractTableModel

	/*****************************************************
	 * The inner class responsible for displaying the information in the info box at the bottom of the page
	 *****************************************************/
	private class TableRowSelectionListener implements ListSelectionListener {

		public void valueChanged(ListSelectionEvent arg0) {
			int row = certTable.getSelectedRow();
			int col = certTable.getSelectedColumn();
			
			// A row of -1 (no selection) makes getValueAt return null, which is shown as an empty
			// box.
			Object val = tableModel.getValueAt(row,col);
			if(val == null) val = "";
			
			String chain = val.toString();
			// Each comma becomes a line break, so comma-separated parts appear on separate lines.
			infoBox.setText(chain.replace(',','\n'));
			// Moves the caret to the start so the box shows the top of the text with nothing
			// selected.
			infoBox.setSelectionStart(0);
			infoBox.setSelectionEnd(0);
		}
		
	}
	
	/*****************************************************
	 * The OK dialog button adapter.
	 *****************************************************/
	protected class OKButtonListener implements ActionListener {
		final GUIRecipientSelection owner;

		protected OKButtonListener() {
			owner = GUIRecipientSelection.this;
		}

		/*****************************************************
		 * Acknowledges the OK button of dialog.
		 * @param evt The action event.
		 *****************************************************/
		public void actionPerformed(ActionEvent evt) {
			// Hides instead of disposing, so getCertificates can still be read after OK.
			owner.setVisible( false );
		}
	}

	/*****************************************************
	 * The Add button event adapter.
	 *****************************************************/
	protected class AddButtonListener implements ActionListener {
		final GUIRecipientSelection owner;

		protected AddButtonListener() {
			owner = GUIRecipientSelection.this;
		}

		/*****************************************************
		 * Acknowledges the Add button of dialog.
		 * @param evt The action event.
		 *****************************************************/
		public void actionPerformed(ActionEvent evt) {
			Dialog dialog = new GUICertificateSearch(owner, owner);
			Util.centerOnScreen(dialog);
			dialog.setVisible( true );
			// Runs after setVisible on the search dialog returns. Nothing in this class turns
			// these buttons back on.
			owner.enableButtons( false );
		}
	}

	/*****************************************************
	 * The Remove button event adapter.
	 *****************************************************/
	protected class RemoveButtonListener implements ActionListener {
		final GUIRecipientSelection owner;

		protected RemoveButtonListener() {
			owner = GUIRecipientSelection.this;
		}

		/*****************************************************
		 * Acknowledges the Remove button of dialog.
		 * @param evt The action event.
		 *****************************************************/
		public void actionPerformed(ActionEvent evt) {
			// Removes only the lowest selected row. -1 (no selection) is ignored by the model.
			owner.tableModel.removeCertificate(owner.certTable.getSelectedRow());
		}
	}

	/*****************************************************
	 * The View Certificates button adapter
	 *****************************************************/
	protected class ViewCertificateButtonListener implements ActionListener {
		final GUIRecipientSelection owner;

		protected ViewCertificateButtonListener() { 
			owner = GUIRecipientSelection.this;
		}

		/*****************************************************
		 * Handles the actionPerformed action for the button.
		 * @param evt The action event
		 *****************************************************/
		public void actionPerformed(ActionEvent evt) {
			owner.viewCertificateInfo();
		}
	}	
	
} // public class GUIRecipientSelection extends JDialog
