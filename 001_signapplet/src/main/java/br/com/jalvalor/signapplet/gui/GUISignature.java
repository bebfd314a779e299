/*
 * A Swing panel that shows the details of one signature. The constructor builds a field/value
 * table model from the SignatureInfo and then calls init. init reads that model to pick the status
 * icon and text, then stacks a status row, the table, a field-name label and a read-only text
 * area. Selecting a table row copies that row's name and full value into the label and text area.
 * The certificate button writes the certificate's encoded bytes to a temporary file, and any
 * failure there goes to showErrorMessage.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.jshellexecute.JShellExecute;
import br.com.jalvalor.signapplet.ResourceLoader;
import br.com.jalvalor.signapplet.util.GridLayout2;
import br.com.jalvalor.signapplet.util.SignatureInfo;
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

/**
 * Componente que exibe as informações de uma assinatura.
 */
public class GUISignature extends JPanel {
	
	/**
	 * Identificador de serialização.
	 */
	private static final long serialVersionUID = 1L;
	//interface visual
	private JTable tableView = new JTable();
	//modelo dos dados a serem apresentados
	private SignatureTableModel tableModel;

	private JLabel campoLabel = new JLabel(" ");
	private JTextArea detalhesArea = new JTextArea();
	private JLabel figuraLabel = new JLabel();
	private JLabel statusLabel = new JLabel();
	private JButton certificateButton = new JButton("Certificado");

	/**
	 * Informações da assinatura.
	 */
	private SignatureInfo signatureInfo;

	/**
	 * Construtor da classe.
	 * @param info informações da assinatura.
	 */
	public GUISignature(SignatureInfo info) {
		super(new GridLayout2(0,1,0,5));
		this.signatureInfo = info;
		// The model has to exist before init, because init reads the Status row from it and
		// selects row 0.
		tableModel = new SignatureTableModel(info);
		tableView.setModel(tableModel);
		init();
	}

	/**
	 * Inicia a interface visual do componente.
	 */
	public void init() {
		// The Status row is found by name rather than by index, because a variable number of
		// attribute rows come before it. Only the exact text "OK" gets the valid icon; any other
		// text counts as invalid.
		if (tableModel.getValueAt("Status", 1).equals("OK")) {
			figuraLabel.setIcon(GUIViewDocument.SIGNATURES_OK_ICON);
			statusLabel.setText("Assinatura válida.");
		} else {
			figuraLabel.setIcon(GUIViewDocument.SIGNATURES_ERRO_ICON);
			statusLabel.setText("Assinatura inválida.");
		}
		
		JScrollPane tableViewSP = new JScrollPane(tableView);
		JScrollPane detalhesAreaSP = new JScrollPane(detalhesArea);
		detalhesArea.setLineWrap(true);
		detalhesArea.setWrapStyleWord(true);
		tableView.setFocusable(false);
		detalhesArea.setFont(new Font("Courier New", Font.PLAIN, 12));
		detalhesArea.setEditable(false);
		
		ListSelectionModel rowSM = tableView.getSelectionModel();
		rowSM.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener is registered before row 0 is selected. That selection fires valueChanged,
		// so the label and text area are already filled when the panel first appears.
		rowSM.addListSelectionListener(new MudaCampoAction());
		// Row 0 always exists, because the model always holds at least its five fixed fields plus
		// Status.
		tableView.setRowSelectionInterval(0, 0);
		
		/* torna campos negrito */
		final Font fonteNegrito = campoLabel.getFont().deriveFont(Font.BOLD);
		statusLabel.setFont(fonteNegrito);
		campoLabel.setFont(fonteNegrito);
		// This renderer is set only on column 0, so only the field names are drawn bold.
		final DefaultTableCellRenderer renderer = new DefaultTableCellRenderer() {
			/**
			 * Identificador de serialização.
			 */
			private static final long serialVersionUID = 1L;
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
						column);
				comp.setFont(fonteNegrito);
				return comp;
			}
		};
		tableView.getColumnModel().getColumn(0).setCellRenderer(renderer);
		
		FontMetrics fontMetrics = detalhesArea.getFontMetrics(detalhesArea.getFont());
		Dimension size = tableView.getPreferredSize();
		// The width is forty spaces of the detail area's font plus 12 pixels; for example, a
		// 7-pixel space gives 40*7+12 = 292. The height stays at the table's preferred height.
		size.width = fontMetrics.stringWidth(" ") * 40 + 12;
		tableViewSP.getViewport().setPreferredSize(new Dimension(size));
		// Both scroll panes get the same size, so the table and the detail area line up in the
		// single column.
		detalhesAreaSP.getViewport().setPreferredSize(new Dimension(size));
		certificateButton.addActionListener(new ViewCertificateAction());
		
		JPanel panelStatus = new JPanel(new BorderLayout(5, 5));
		JPanel panelImg = new JPanel(new BorderLayout(5, 5));
		panelImg.add(figuraLabel, BorderLayout.WEST);
		panelImg.add(statusLabel, BorderLayout.CENTER);
		panelStatus.add(certificateButton, BorderLayout.EAST);
		panelStatus.add(panelImg, BorderLayout.CENTER);
		panelStatus.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		this.add(panelStatus);
		this.add(tableViewSP);
		this.add(campoLabel);
		this.add(detalhesAreaSP);
	}
	
	/**
	 * Ao mudar o valor do campo altera o valor do label.
	 */
	private class MudaCampoAction implements ListSelectionListener {
		public void valueChanged(ListSelectionEvent e) {
			int row = tableView.getSelectedRow();
			campoLabel.setText(tableModel.getValueAt(row, 0)
					.toString()
					+ ":");
			Object obj = tableModel.getValueAt(row, 1);
			// A null value is shown as empty text, so the area never shows the word "null".
			if (obj == null)
				obj = "";
			detalhesArea.setText(obj.toString());
			// Setting the selection to 0..0 puts the caret at the start, so long values such as
			// the hex signature show their beginning.
			detalhesArea.setSelectionStart(0);
			detalhesArea.setSelectionEnd(0);
		}
	}
	
	/**
	 * Visualiza o certificado usando um aplicativo externo associado.
	 */
	private class ViewCertificateAction implements ActionListener {
		/**
		 * Ao ser disparado exibe o certificado.
		 */
		public void actionPerformed(ActionEvent arg0) {
			Certificate cert = signatureInfo.getCertificate();
			File certificateTempFile = null;
			try {
				certificateTempFile = ResourceLoader.createTempFile("certificate", "crt");
				// The file is removed only when the JVM exits, so the external viewer can still
				// read it after this method returns.
				certificateTempFile.deleteOnExit();
				FileOutputStream out = new FileOutputStream(certificateTempFile);
				try {
					out.write(cert.getEncoded());
				} finally {
					out.close();
				}
			} catch (Throwable e) {
				showErrorMessage("Não foi possível visualizar certificado:\n" + e.getMessage());
				return;
			}
			JShellExecute.shellExecute(-1, "open", certificateTempFile.getPath(), null, null, 11);
		}
	}
	
	/**
	 * Mensagem de erro genérica.
	 * @param message mensagem de erro.
	 */
	protected void showErrorMessage(String message) {
		// The dialog title comes from the resource bundle's ERROR key, the same key the table
		// models use for unknown cells.
		JOptionPane.showMessageDialog(this, message,
				AppletResourceBundle.getInstance().getString("ERROR"), JOptionPane.ERROR_MESSAGE);
	}
}
