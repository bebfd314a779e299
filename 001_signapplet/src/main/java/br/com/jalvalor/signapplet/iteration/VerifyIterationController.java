/*
 * Runs verification and decryption for the rows of the applet's record table and answers the
 * table's per-row queries. verifyRecords and verifyRecord show a progress view on the calling
 * thread, then on a worker thread turn the checked, not yet verified records into transports with
 * getTransports and decode them through DigitalVerificationAndDecryption. After decoding, the
 * record's flags are set from its result and the table model is told to refresh. The status,
 * message, content and viewing methods read the same list by index. The add and remove methods
 * edit that list in place, except removeAllEnvelopes, which swaps in a new one.
 */
package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.jshellexecute.JShellExecute;
import br.com.jalvalor.signapplet.DefaultVerifyApplet;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableLocalRecord;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.entity.VerificationAndDecryptionResult;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.exception.VerifiableRecordException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.gui.GUIViewDocument;
import br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.libs.DownloadLibs;
import br.com.jalvalor.signapplet.util.param.ParamNonSendableRecords;
import br.com.jalvalor.signapplet.util.param.ParamNonSendableVerifiableRecord;
import br.com.jalvalor.signapplet.util.security.DigitalVerificationAndDecryption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * Drives the verification table, whose rows are the records list stored in parameters under
 * ParamNonSendableVerifiableRecord; every row index below indexes that list.
 */
public class VerifyIterationController extends AbstractIterationController {

	protected Set entries = new HashSet();
	/**
	 * Used as the parent of the load error dialog in getTransports and, off Windows, to open the
	 * temporary copy made by viewRecord.
	 */
	protected DefaultVerifyApplet applet;

	
	public VerifyIterationController(DefaultVerifyApplet applet) {
		this.applet = applet;
	}

	/**
	 * The worker thread is named after the caller's thread plus "-signer". When sync is true the
	 * caller waits for it with join; an interrupt just ends the wait. finishSuccessfully runs once
	 * decodeRecords returns, even if decoding failed and an error was shown.
	 */
	public void verifyRecords(VerifyAndDecryptGUI gui, boolean sync) {
		ResourceBundle resource = AppletResourceBundle.getInstance();
		super.startProgress(gui, "", resource.getString("VERIFYING_RECORDS"),
				resource.getString("WAIT_VERIFYING_PROCESS"));
		
		String threadName = Thread.currentThread().getName();

		Thread t =
			new Thread(new Runnable() {
				public void run() {
					// If a record cannot be loaded, this is an empty array, so decodeRecords does
					// nothing and the scan below finds no errors.
					VerifiableAndDecryptableRecordTransport[] records = getTransports();
					decodeRecords(records);
					finishSuccessfully();

					boolean abort = false;

					// Records with no result (for example, when decoding failed as a whole) are
					// skipped. The first encryption or signature error stops the scan and leads to
					// one generic message for the whole batch.
					for (int i = 0; i < records.length; i++) {
						if (records[i].getRecord().getVerificationAndDecryptionResult() == null)
							continue;
						boolean encrypterror=records[i].getRecord().getVerificationAndDecryptionResult().hasEncryptionError();
						boolean sigerror=records[i].getRecord().getVerificationAndDecryptionResult().hasSignatureError();
						
						if (encrypterror || sigerror) {
							abort = true;
							break;
						}
					}

					if (abort) {
						ResourceBundle resource = AppletResourceBundle.getInstance();
						GUIServices.getInstance().getMessage().showMessageError(
								resource.getString("VERIFICATION_ERROR"), 
								resource.getString("ERROR"));
						
					}
				}
			}, threadName + "-signer");
			t.start();
			if (sync) {
				try {
					t.join();
				}
				catch (InterruptedException ex) { }
			}
	}

	/**
	 * Decodes only the first transport, which is the first checked, unverified record in list
	 * order. verificationResponse is passed to decode where verifyRecords passes null.
	 * finishSuccessfully sits in a finally block, so the progress view is closed even if decoding
	 * throws.
	 */
	public void verifyRecord(VerifyAndDecryptGUI gui, boolean sync, final String verificationResponse) {
		ResourceBundle resource = AppletResourceBundle.getInstance();
		super.startProgress(gui, "", resource.getString("VERIFYING_RECORDS"),
				resource.getString("WAIT_VERIFYING_PROCESS"));
		
		String threadName = Thread.currentThread().getName();

		Thread t =
			new Thread(new Runnable() {
				public void run() {
					try {
						VerifiableAndDecryptableRecordTransport[] records = getTransports();
						if(records != null && records.length > 0) {
							decodeRecord(records[0], verificationResponse);
						} 
					}finally {
						finishSuccessfully();
					}
				}
			}, threadName + "-signer");
			t.start();
			if (sync) {
				try {
					t.join();
				}
				catch (InterruptedException ex) { }
			}
	}

	/**
	 * Shows a dialog only when the row has a result that carries an exception; otherwise it does
	 * nothing. An index outside a non-empty list makes recordAt throw.
	 */
	public void showEnvelopeStatus(int rowIndex) {
		VerifiableAndDecryptableRecord record = recordAt(rowIndex);
		if (record == null)
			return;

		if (record.getVerificationAndDecryptionResult() != null) {
			Exception exception = record.getVerificationAndDecryptionResult().getException();
			ResourceBundle resource = AppletResourceBundle.getInstance();
			if (exception != null) {
				GUIServices.getInstance().getMessage().showMessageError(
					resource.getString("ERROR"),
					exception);
			} 
		}
	}
	
	/**
	 * Returns "" when the row, its result or its exception is missing; otherwise the exception's
	 * own message, which may itself be null.
	 */
	public String getErrorMessage(int rowIndex) {
		VerifiableAndDecryptableRecord record = recordAt(rowIndex);
		if (record == null)
			return "";

		if (record.getVerificationAndDecryptionResult() != null) {
			Throwable exception = record.getVerificationAndDecryptionResult().getException();
			if (exception != null) {
				return exception.getMessage();
			} 
		}
		return "";
	}

	/**
	 * Returns OK_CODE when verified without error, ERROR_CODE when an error occurred
	 * and NOT_VERIFIED_CODE when the status is not known.
	 */
	public int getEnvelopeStatus(int rowIndex) {
		VerifiableAndDecryptableRecord record = recordAt(rowIndex);
		if (record == null)
			return DefaultVerifyApplet.NOT_VERIFIED_CODE;

		// A missing result means the record was never decoded, reported as NOT_VERIFIED_CODE.
		if (record.getVerificationAndDecryptionResult() != null) {
			// A stored exception means ERROR_CODE even if the result's other flags look fine.
			if (record.getVerificationAndDecryptionResult().getException() != null) {
				return DefaultVerifyApplet.ERROR_CODE;
			} else {
				return DefaultVerifyApplet.OK_CODE;
			}
		} else {
			return DefaultVerifyApplet.NOT_VERIFIED_CODE;
		}
	}

	/**
	 * Opens decoded content only for rows flagged decrypted or verified. The data is copied into a
	 * temporary file named with the "WSigner" prefix and the extension of the record's file name,
	 * then opened on a separate "_save" thread so the caller is not blocked.
	 */
	public void viewRecord(int rowIndex) {
		final String threadName = Thread.currentThread().getName();
		VerifiableAndDecryptableRecord[] records = getRecords();

		if (records != null && records.length > 0) {
			final VerifiableAndDecryptableRecord record = records[rowIndex];
			
			if (record.isDecrypted() || record.isVerified()) {
				new Thread(new Runnable() {
					public void run() {
						String fileName = extractFileName(record.getFile());
						ByteSource encapsuledData = record.getEncapsuledData();
		
						try {
							// getExtension keeps the dot, so "contrato.pdf" gives ".pdf". With no
							// dot it returns null, and File.createTempFile then uses ".tmp".
							File tmp = File.createTempFile("WSigner", getExtension(fileName));
							FileOutputStream fos = new FileOutputStream(tmp);
							byte[] b = new byte[64 * 1024];
							int read = 0;
							ByteSourceStream stream = encapsuledData.getReadStream();
							// Full 64 KiB buffers are written inside the loop, and a short read is
							// treated as the end. For example, 150 KiB gives two full writes of
							// 65536 bytes and then a final read of 22528 bytes, written by the
							// tail step below.
							do {
								read = stream.readBytes(b);
								if (read == b.length) {
									fos.write(b);
								}
							} while (read == b.length);
		
							if (read > 0) {
								fos.write(b, 0, read);
							}
		
							fos.close();
		
							// On Windows the file is passed to the shell's "open" verb; elsewhere
							// the applet shows its file URL in a new browser window.
							if (DownloadLibs.isWindows()) {
								JShellExecute.shellExecute(
									-1,
									"open",
									tmp.getAbsolutePath(),
									null,
									null,
									11);
							} else {
								applet.showDocument(tmp.toURL(), "_blank");
							}
		
						} catch (IOException e) {
							GUIServices.getInstance().getMessage().showMessageError(
								AppletResourceBundle.getInstance().getString("ERROR"), e);
						} catch (ByteSourceException e) {
							GUIServices.getInstance().getMessage().showMessageError(
								AppletResourceBundle.getInstance().getString("ERROR"), e);
						}
					}
				}, threadName + "_save").start();
			} else {
				GUIServices.getInstance().getMessage().showMessageError(
					AppletResourceBundle.getInstance().getString("VIEW_CONTENT_ERROR"),
					AppletResourceBundle.getInstance().getString("ERROR"));
			}
		}
	}

	/**
	 * Returns null when the list is absent or empty. Any other index goes straight to the array,
	 * so an index out of range throws.
	 */
	public ByteSource getRecordContent(int rowIndex) {
		VerifiableAndDecryptableRecord[] records = getRecords();
		
		if(records != null && records.length > 0) {
			return records[rowIndex].getEncapsuledData();
		}
		
		return null;
	}

	public void viewSignatures(VerifyAndDecryptGUI gui, int rowIndex) {
	GUIViewDocument viewDocumentGUI = GUIViewDocument.getReference( null );
		VerifiableAndDecryptableRecord[] records = getRecords();
		
		// The viewer opens only for signed results; otherwise (also for a row not decoded yet) an
		// informational message is shown.
		if(rowIndex < records.length && records[rowIndex].getVerificationAndDecryptionResult() != null
				&& records[rowIndex].getVerificationAndDecryptionResult().isSigned()) {
			// The viewer is filled from this row's result before it is made visible.
			viewDocumentGUI.updateView(records[rowIndex].getVerificationAndDecryptionResult());
			viewDocumentGUI.setVisible( true );
		} else {
			GUIServices.getInstance().getMessage().showMessageInfo("Não há assinaturas na mensagem!", "Assinaturas");
		}
	}

	/**
	 * Builds transports, in list order, only for records that are checked and not yet verified, so
	 * rows that are already verified are not decoded again. The list must exist, since its size is
	 * read without a null check. On the first IOException a dialog is shown, worded for remote or
	 * local records, and an empty array is returned. Transports already built are then dropped.
	 */
	protected VerifiableAndDecryptableRecordTransport[] getTransports() {
		ResourceBundle resource = AppletResourceBundle.getInstance();
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		int recordNumber = params.size();

		VerifiableAndDecryptableRecord verifiableRecord;
		List verifiableRecords = new LinkedList();

		for (int i = 0; i < recordNumber; i++) {
			verifiableRecord = (VerifiableAndDecryptableRecord) params.get(i);

			if (!verifiableRecord.isVerified() && verifiableRecord.getChecked()) {
				try {
					verifiableRecords.add(
						new VerifiableAndDecryptableRecordTransport(
							verifiableRecord.getVerifiable(processModel),
							verifiableRecord));
				} catch (IOException exception) {
					String errorMessage;

					if (verifiableRecord instanceof RemoteRecord) {
						errorMessage = resource.getString("DOWNLOAD_ERROR_REMOTE_RECORD");
					} else {
						errorMessage = resource.getString("LOAD_ERROR_LOCAL_RECORD");
					}

					JOptionPane.showMessageDialog(
						applet,
						errorMessage + exception.getMessage(),
						resource.getString("ERROR"),
						JOptionPane.ERROR_MESSAGE);

					return new VerifiableAndDecryptableRecordTransport[0];
				}
			}
		}

		VerifiableAndDecryptableRecordTransport[] array =
			(VerifiableAndDecryptableRecordTransport[]) verifiableRecords.toArray(
				new VerifiableAndDecryptableRecordTransport[0]);

		return array;
	}

	/**
	 * Copies the list into a new array. Returns null both when the parameter is absent and when
	 * the list is empty, so callers must check for null before indexing.
	 */
	protected VerifiableAndDecryptableRecord[] getRecords() {
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		if (params == null)
			return null;

		VerifiableAndDecryptableRecord[] vrecords;

		if (params.size() > 0) {

			int recordNumber = params.size();
			vrecords = new VerifiableAndDecryptableRecord[recordNumber];

			for (int i = 0; i < recordNumber; i++) {
				vrecords[i] = (VerifiableAndDecryptableRecord) params.get(i);
			}

		} else {
			vrecords = null;
		}

		return vrecords;
	}

	/**
	 * Returns null for an absent or empty list; otherwise List.get throws
	 * IndexOutOfBoundsException for an index out of range.
	 */
	protected VerifiableAndDecryptableRecord recordAt(int rowIndex) {
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		
		VerifiableAndDecryptableRecord record;

		if (params == null) {
			return null;
		}

		if (params.size() > 0) {
			record = (VerifiableAndDecryptableRecord) params.get(rowIndex);
		} else {
			record = null;
		}

		return record;
	}

	/**
	 * All records are decoded in one call with no verification response. A KeyContainerException
	 * keeps its own message; any other Throwable is wrapped with the localized
	 * UNEXPECTED_EXCEPTION prefix. On failure the records' flags are left as they were, only the
	 * error is shown, and the table is not refreshed.
	 */
	protected void decodeRecords(final VerifiableAndDecryptableRecordTransport[] transports) {
		String errorMessage = null;
		KeyContainerException exception = null;
		
		ResourceBundle resource = AppletResourceBundle.getInstance();
		
		VerifiableAndDecryptableRecord[] verifiableRecords;
		
		verifiableRecords = new VerifiableAndDecryptableRecord[transports.length];
		
		
		for (int i = 0; i < verifiableRecords.length; i++) {
			verifiableRecords[i] = transports[i].getRecord();
		}
		
		try {
			// Makes any key store password prompt shown during decode a child of the progress
			// view.
			GUIServices.getInstance().getKeyStorePassword().setParent(this.processView);
			DigitalVerificationAndDecryption verifyAndDecrypt = 
					new DigitalVerificationAndDecryption();
			verifyAndDecrypt.decode(verifiableRecords, processModel, null);
		} catch (KeyContainerException e) {
			errorMessage = e.getMessage();
			exception = e;

		} catch (Throwable th) {
			errorMessage = resource.getString("UNEXPECTED_EXCEPTION") + "\n" + th.getMessage();
			exception = new KeyContainerException(errorMessage);
		}

		if (errorMessage == null) {
			for (int i = 0; i < verifiableRecords.length; i++) {
				VerifiableAndDecryptableRecord r = transports[i].getRecord();
				// verifiableRecords[i] and r are the same object, because the array was filled
				// from the transports in the same order.
				ByteSource transformedBytes = verifiableRecords[i].getVerificationAndDecryptionResult().getByteSource();
				
				if (transformedBytes != null) {
					r.setTransformedBytes(transformedBytes);
				}
				
				r.setVisible(false);
				
				VerificationAndDecryptionResult result = r.getVerificationAndDecryptionResult();
				
				// The flags are cleared first, so a record decoded again does not keep flags from
				// an earlier decode.
				r.setDecrypted(false);
				r.setSigned(false);
				r.setVerified(false);

				// Encryption wins over signing: a record that is both encrypted and signed ends up
				// decrypted but not signed. A record that is neither stays hidden.
				if (result.isEncrypted()) {
					r.setVisible(true);
					r.setDecrypted(true);
				} else if (result.isSigned()) {
					r.setVisible(true);
					r.setSigned(true);
				}
				
				r.setEncryptionError(result.hasEncryptionError());
				r.setSignatureError(result.hasSignatureError());
				
				// Only an encrypted record with an encryption error stays unverified. A signed
				// record with a bad signature is still marked verified, with signatureError set to
				// true.
				if (r.getVerificationAndDecryptionResult().isEncrypted()
						&& r.isEncryptionError()) {
					r.setVerified(false);
				} else {
					r.setVerified(true);
				}
			}
			
			if (this.tableModel != null) {
				this.tableModel.fireTableDataChanged();
			}	
		} else {
			GUIServices.getInstance().getMessage().showMessageError(
				resource.getString("ERROR"),
				exception);
		}
	}

	/**
	 * Same flag rules as decodeRecords, for a single transport, with verificationResponse passed
	 * to decode. The loop runs exactly once.
	 */
	protected void decodeRecord(VerifiableAndDecryptableRecordTransport transport, String verificationResponse) {
		String errorMessage = null;
		KeyContainerException exception = null;
		
		ResourceBundle resource = AppletResourceBundle.getInstance();
		
		VerifiableAndDecryptableRecord[] verifiableRecords;
		
		verifiableRecords = new VerifiableAndDecryptableRecord[1];
		
		
		verifiableRecords[0] = transport.getRecord();
		
		
		try {
			GUIServices.getInstance().getKeyStorePassword().setParent(this.processView);
			DigitalVerificationAndDecryption verifyAndDecrypt = 
					new DigitalVerificationAndDecryption();
			verifyAndDecrypt.decode(verifiableRecords, processModel, verificationResponse);

		} catch (KeyContainerException e) {
			errorMessage = e.getMessage();
			exception = e;

		} catch (Throwable th) {
			errorMessage = resource.getString("UNEXPECTED_EXCEPTION") + "\n" + th.getMessage();
			exception = new KeyContainerException(errorMessage);
		}

		if (errorMessage != null) {
				GUIServices.getInstance().getMessage().showMessageError(
					resource.getString("ERROR"),
					exception);
		} else {
			for (int i = 0; i < verifiableRecords.length; i++) {
				VerifiableAndDecryptableRecord r = transport.getRecord();
				ByteSource transformedBytes = verifiableRecords[i].getVerificationAndDecryptionResult().getByteSource();
				
				if (transformedBytes != null) {
					r.setTransformedBytes(transformedBytes);
				}
				
				r.setVisible(false);
				
				VerificationAndDecryptionResult result = r.getVerificationAndDecryptionResult();
				
				r.setDecrypted(false);
				r.setSigned(false);
				r.setVerified(false);

				if (result.isEncrypted()) {
					r.setVisible(true);
					r.setDecrypted(true);
				} else if (result.isSigned()) {
					r.setVisible(true);
					r.setSigned(true);
				}
				
				r.setEncryptionError(result.hasEncryptionError());
				r.setSignatureError(result.hasSignatureError());
				
				if (r.getVerificationAndDecryptionResult().isEncrypted()
						&& r.isEncryptionError()) {
					r.setVerified(false);
				} else {
					r.setVerified(true);
				}
			}
		}
		
		// Unlike decodeRecords, the table is refreshed here even after an error.
		if (this.tableModel != null) {
			this.tableModel.fireTableDataChanged();
		}	
	}

	/**
	 * Removes a trailing ".p7s" in any case, then keeps only the text after the last '/'. For
	 * example, "docs/a/contrato.pdf.P7S" becomes "contrato.pdf". The path must have at least four
	 * characters, or substring throws. Backslashes are not treated as separators.
	 */
	private String extractFileName(String filepath) {
		String fileName = filepath;

		/**
		 * Test whether the file ends with ".p7s"
		 */
		if (fileName.substring(fileName.length() - 4, fileName.length()).equalsIgnoreCase(
			".p7s"))
			fileName = fileName.substring(0, fileName.length() - 4);

		boolean didSomething = true;

		/**
		 * Extract only the fileName out of the path
		 */
		while (didSomething) {
			int i = fileName.indexOf("/");
			if (i != -1) {
				fileName = fileName.substring(i + 1, fileName.length());
				didSomething = true;
			} else {
				didSomething = false;
			}
		}

		return fileName;
	}

	private String getExtension(String filename) {

		if (filename == null)
			return null;

		int length = filename.length();

		// Scans back from the end, so the last dot counts: "a.b.pdf" gives ".pdf".
		for (int i = length; i > 0; i--)
			if (filename.substring(i - 1, i).equals("."))
				return filename.substring(i - 1, filename.length());

		return null;
	}
//--------------- implements AbstractIterationController ---------------------//

	public int rowCount() {
		// An absent list counts as zero rows.
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		if (params == null)
			return 0;
		return params.size();
	}

	/**
	 * Inserts at pos and shifts later rows down by one. If the record constructor throws
	 * VerifiableRecordException, the list is left unchanged. The list must already exist.
	 */
	public void addEnvelope(String path, int pos) throws VerifiableRecordException {
		VerifiableAndDecryptableRecord verifiableRecord = new VerifiableAndDecryptableLocalRecord(path);
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		params.add(pos, verifiableRecord);
	}

	public void addEnvelope(String path) throws VerifiableRecordException {
		VerifiableAndDecryptableRecord verifiableRecord = new VerifiableAndDecryptableLocalRecord(path);
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		params.add(verifiableRecord);
	}

	/**
	 * Later rows move up by one, so row indices held elsewhere shift.
	 */
	public void removeEnvelope(int pos) {
		List params = (List) parameters.getParameter(new ParamNonSendableVerifiableRecord());
		params.remove(pos);
	}

	/**
	 * Replaces the list with a new empty one instead of clearing it. Arrays returned earlier by
	 * getRecords still hold the old records.
	 */
	public void removeAllEnvelopes() {
		ParamNonSendableRecords param = new ParamNonSendableVerifiableRecord();
		param.setValue(new LinkedList());
		parameters.setParameter(param);
	}

	/**
	 * Wraps a ByteSource as a VerifiableAndDecryptable; getEncoded returns it unchanged.
	 */
	static final class ContentVerifiable implements VerifiableAndDecryptable {
		public ContentVerifiable(ByteSource contentFinal)
		{
			this.contentFinal=contentFinal;
		}

		private ByteSource contentFinal;

		/* (non-Javadoc)
		 * @see br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable#getEncoded()
		 */
		public ByteSource getEncoded()
		{
			return contentFinal;
		}
	}

	/**
	 * A record built around a given VerifiableAndDecryptable, with no file path: getFile returns
	 * null. Both getVerifiable overloads return the wrapped object, and the progress model is
	 * ignored.
	 */
	static final class EmptyFileVerifiableRecord extends
			VerifiableAndDecryptableRecord {

		public EmptyFileVerifiableRecord(VerifiableAndDecryptable verifiable) {
			super();
			this.verifiable = verifiable;
		}

		private VerifiableAndDecryptable verifiable;

		/* (non-Javadoc)
		 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getVerifiable()
		 */
		public VerifiableAndDecryptable getVerifiable() throws IOException {
			return this.verifiable;
		}

		/* (non-Javadoc)
		 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getVerifiable(br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel)
		 */
		public VerifiableAndDecryptable getVerifiable(
				DefaultProcessProgressModel progressModel) throws IOException {
			return this.verifiable;
		}

		/* (non-Javadoc)
		 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getFile()
		 */
		public String getFile() {
			return null;
		}
	}
}
