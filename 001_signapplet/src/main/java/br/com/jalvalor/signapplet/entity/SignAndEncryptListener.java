/*
 * Connects a sign-and-encrypt panel to an iteration controller and to the shared Parameters store,
 * and serves as the panel's back end. The constructor builds a table model over the parameters,
 * hands it to the controller and registers itself with the panel, so all three share one model.
 * Recipient certificates build up in Parameters as a de-duplicated list of Base64 strings, with a
 * separate count stored beside it. Records to sign are read from the same store by row index.
 * Encode and send actions are passed to the controller, and each is followed by a panel refresh.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.signapplet.gui.AbstractSignAndEncryptPanel;
import br.com.jalvalor.signapplet.gui.AppletTableModel;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.iteration.DefaultIterationController;
import br.com.jalvalor.signapplet.util.param.Param;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCertificate;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCount;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

public class SignAndEncryptListener {

	public static int UPLOAD_MODE = 0;
	public static int DOWNLOAD_MODE = 1;

	protected DefaultIterationController iterationController;
	protected AppletTableModel tableModel;
	protected Parameters parameters;

	private AbstractSignAndEncryptPanel signAndEncryptPanel;
	private boolean encryptDocumentFlag = false;	
	private boolean signFlag = true;

	public SignAndEncryptListener(
			DefaultIterationController iterationController,
			Parameters parameters, AbstractSignAndEncryptPanel signAndEncryptPanel) {		
		this.parameters = parameters;
		this.iterationController = iterationController;
		// The table model is built over the same Parameters object this listener updates, and the
		// controller receives that same model.
		this.tableModel = new AppletTableModel(this.parameters);
		this.iterationController.setTableModel(tableModel);
		this.signAndEncryptPanel = signAndEncryptPanel;
		// Registers back with the panel so the panel can call this listener; the panel argument
		// must be non-null.
		this.signAndEncryptPanel.setSignAndEncryptListener(this);
	}

	public AbstractSignAndEncryptPanel getSignAndEncryptGUI() {
		return this.signAndEncryptPanel;
	}

	public boolean signDocument() {
		return signFlag;
	}

	public SignableAndEncryptableRecord getSelectedRecord() {
		// A row index of -1 means nothing is selected. Any other index is used directly as a
		// position in the stored record list, so the panel's rows must be in the same order as
		// that list.
		int selected_index = signAndEncryptPanel.getSelectedRow();
		if (selected_index == -1) {
			return null;
		}

		List records = (List) parameters
				.getParameter(new ParamSendableSignableRecords());
		SignableAndEncryptableRecord record = (SignableAndEncryptableRecord) records
				.get(selected_index);
		return record;
	}

	public boolean encryptDocument() {
		return encryptDocumentFlag;
	}

	public void setEncryptDocument(boolean enc) {
		this.encryptDocumentFlag = enc;
	}

	public void setSignDocument(boolean sig) {
		signFlag = sig;
	}

	/**
	 * Merges the recipients shown in the GUI into Parameters first, then builds the array from the
	 * whole stored list. The result therefore holds earlier recipients plus the GUI ones, each
	 * certificate once. An absent or empty list gives an empty array, not null.
	 */
	public Recipient[] getRecipientList() {
		// First get the content of the GUI
		setRecipientList(GUIServices.getInstance().getRecipientList()
				.getRecipientList());

		// Then check the initial set
		ArrayList certList = (ArrayList) parameters
				.getParameter(new ParamRecipientCertificate());
		if ((certList == null) || (certList.size() == 0)) {
			return new Recipient[0];
		}

		Recipient recipientList[] = new Recipient[certList.size()];
		for (int i = 0; i < recipientList.length; ++i) {
			// Each stored entry is a Base64 certificate string; its bytes are passed together with
			// the Base64 encoding flag.
			recipientList[i] = new Recipient(((String) certList.get(i))
					.getBytes(), Recipient.BASE64_ENCODING);
		}

		return recipientList;
	}

	public void setRecipientList(Recipient recipientList[]) {
		// Adds the recipients one at a time, so each one goes through addRecipient's
		// de-duplication and count update.
		for (int i = 0; i < recipientList.length; ++i) {
			addRecipient(recipientList[i]);
		}
	}

	public void addRecipient(Recipient recipient) {
		// An absent count parameter starts the count at zero.
		int recipientCount = 0;
		if (parameters.getParameter(new ParamRecipientCount()) != null) {
			recipientCount = ((Integer) parameters
					.getParameter(new ParamRecipientCount())).intValue();
		}

		ArrayList certList = (ArrayList) parameters
				.getParameter(new ParamRecipientCertificate());
		if (certList == null) {
			certList = new ArrayList();
		}

		// Example: with stored certificates [A, B] and count 2, adding B still merges to two
		// entries, so the count stays 2; adding C gives three entries and a count of 3. Both the
		// list and the count are written back even when nothing changed.
		int oldSize = certList.size();
		certList = mergeCertificates(certList, recipient.getBase64Certificate());
		// Only increment the recipient count when the certificate was not already present
		if (oldSize < certList.size()) {
			recipientCount++;
		}
		Param recipientCountParam = new ParamRecipientCount();
		recipientCountParam.setValue(new Integer(recipientCount));
		parameters.setParameter(new ParamRecipientCertificate(certList));
		parameters.setParameter(recipientCountParam);
	}

	public void encodeAndSendMarkedDocuments() {
		// Once the controller call returns, the panel is told to refresh so it shows the records'
		// new state; the two methods below follow the same pattern.
		iterationController.encodeSendFiles(this, null, false);
		signAndEncryptPanel.notifyRecordChangeEvent();
	}

	public void encodeMarkedDocuments() {
		iterationController.encodeFiles(this, null, false);
		signAndEncryptPanel.notifyRecordChangeEvent();
	}

	public void sendDocuments() {
		iterationController.sendFiles(this, false);
		signAndEncryptPanel.notifyRecordChangeEvent();
	}

	public TableModel getTableModel() {
		return tableModel;
	}

	/**
	 * De-duplicates by using each certificate string as a HashMap key, so equal strings collapse,
	 * including duplicates already in the old list. The result is a new list in HashMap iteration
	 * order, not insertion order, and the passed-in list is not modified.
	 */
	private ArrayList mergeCertificates(ArrayList oldCertList,
			String newCertificate) {
		HashMap certMap = new HashMap();
		for (int i = 0; i < oldCertList.size(); ++i) {
			certMap.put(oldCertList.get(i), oldCertList.get(i));
		}
		certMap.put(newCertificate, newCertificate);

		ArrayList mergedCertList = new ArrayList();
		for (Iterator iterator = certMap.entrySet().iterator(); iterator.hasNext();) {
			Map.Entry entry = (Map.Entry) iterator.next();
			mergedCertList.add(entry.getValue());
		}
		return mergedCertList;
	}

	public void addFiles() {
		this.iterationController.addFiles();
	}

	/**
	 * Converts the stored record list to a typed array and leaves the list itself in Parameters.
	 */
	public SignableAndEncryptableRecord[] getSendableSignableRecords() {
		List sendableSignableRecords = (List) parameters
				.getParameter(new ParamSendableSignableRecords());
		return (SignableAndEncryptableRecord[]) sendableSignableRecords
				.toArray(new SignableAndEncryptableRecord[0]);
	}

	public void showConfiguration() {
		GUIServices.getInstance().getAppletConfiguration()
				.showGUIConfiguration();
	}

	/**
	 * The row index goes to the controller as is; no range check happens here.
	 */
	public void removeDocument(int selected_index) {
		iterationController.removeRecord(selected_index);
	}

	public void viewRecord(RemoteRecord record) {
		iterationController.viewRecord(record);
	}

}
