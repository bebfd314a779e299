/*
 * Shows the given certificates as a read-only, single-selection table and maps the selected row
 * back to its CertRef. Each row holds the holder's and issuer's common names and the validity
 * period. The constructor builds the rows in array order, so row index and array index stay equal,
 * which getSelectedCertificate relies on.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.DateFormat;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Lista os certificados (titular, emissor, validade) para a escolha de um deles.
 */
public class GUICertificateSelection extends JPanel {
	private static final long serialVersionUID = 1L;
	private CertRef[] certs;
	private JTable table;

	public GUICertificateSelection(CertRef[] certs) {
		super(new BorderLayout());
		this.certs = certs;
		// The validity column joins the short locale dates of the start and end with " - ".
		DateFormat format = DateFormat.getDateInstance(DateFormat.SHORT);
		Object[][] rows = new Object[certs.length][];
		for (int i = 0; i < certs.length; i++) {
			// Each CertRef must hold an X509CertificateImpl, or this cast fails.
			X509CertificateImpl cert = (X509CertificateImpl) certs[i].getCert();
			rows[i] = new Object[] { cert.getSubject().getFirst(X509Principal.COMMON_NAME),
					cert.getIssuer().getFirst(X509Principal.COMMON_NAME),
					format.format(cert.getNotBefore()) + " - " + format.format(cert.getNotAfter()) };
		}
		table = new JTable(new DefaultTableModel(rows, new Object[] { "Titular", "Emissor", "Validade" }) {
			private static final long serialVersionUID = 1L;

			// Cells can't be edited, so the table serves only for choosing a row.
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(450, 120));
		add(scroll, BorderLayout.CENTER);
	}

	public CertRef getSelectedCertificate() throws NoSelectedCertificateException {
		int row = table.getSelectedRow();
		// With no row selected the table gives -1, which is reported as
		// NoSelectedCertificateException.
		if (row < 0)
			throw new NoSelectedCertificateException();
		return certs[row];
	}
}
