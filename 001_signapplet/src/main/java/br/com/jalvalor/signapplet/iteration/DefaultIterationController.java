package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.entity.LocalRecord;
import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableContentRecord;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableLocalRecord;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.net.FileTransfer;
import br.com.jalvalor.signapplet.util.net.FileTransferDownloadThread;
import br.com.jalvalor.signapplet.util.param.ParamColumnAlias;
import br.com.jalvalor.signapplet.util.param.ParamConfigField;
import br.com.jalvalor.signapplet.util.param.ParamConfigType;
import br.com.jalvalor.signapplet.util.param.ParamGlobalField;
import br.com.jalvalor.signapplet.util.param.ParamNextURL;
import br.com.jalvalor.signapplet.util.param.ParamRecordCountField;
import br.com.jalvalor.signapplet.util.param.ParamRecordField;
import br.com.jalvalor.signapplet.util.param.ParamRecordFieldSeparator;
import br.com.jalvalor.signapplet.util.param.ParamRecordIdField;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.ParamServerURL;
import br.com.jalvalor.signapplet.util.security.DigitalSignatureAndEncryptionInterface;

import java.awt.Component;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class DefaultIterationController extends AbstractIterationController {

	protected Set addedFiles;

	protected DigitalSignatureAndEncryptionInterface signer;

	protected File lastDirectory;
	
	private SignAndEncryptListener listener;
	
	private String encodedContent;
	
	private List contentRecords;
	
	////////////////////////////////////////////////////////////////////////////
	// Threading control
	////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Transports of the records that are ready to be signed.
	 */
	private List pendingTransports = new LinkedList();
	
	/**
	 * True if an exception occurred.
	 */
	private boolean loadFailed;
	
	/**
	 * Exception that happened on the last transport.
	 */
	private IOException downloadError;

	public DefaultIterationController(DigitalSignatureAndEncryptionInterface signer) {
		this.signer = signer;
		this.addedFiles = new HashSet();
	}

	/**
	 * Signs and encrypts the records asynchronously.
	 * @param listener Listener for the sign/encrypt operation result.
	 * @param content The content to be signed and encrypted.
	 */	
	public void getEncodeFile(SignAndEncryptListener listener, final ByteSource content, boolean wait) throws InterruptedException {
		this.listener = listener;
		AppletResourceBundle bundle = AppletResourceBundle.getInstance();
		super.startProgress(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_RECORDS"), bundle.getString("WAIT_SIGNING_PROCESS"));
		String originalThreadName = Thread.currentThread().getName();
		Thread signerThread = new Thread (new Runnable() {
			@Override
			public void run() {
				SignableAndEncryptableRecordTransport[] transports = null;
				if(content == null) {
					// Sign the current file records
					transports = getSignableRecords();
					// Clearing the encoded content makes a later sendFiles send the signed table
					// records rather than the records of an earlier raw-content run.
					// setEncodedContent(null) only assigns null, so the exception cannot occur.
					try {
						setEncodedContent(null);
					} catch (ByteSourceException e) {
						//Do nothing. Impossible to reach this point.
					}
				} else {
					transports = buildTransports(content);
				}
				if (transports != null && transports.length > 0) {
					OperationResultTransport result = signRecords(transports); 
					// buildTransports here yields one transport, so the first collected record is
					// the one built from content. The hex content is kept only when signing raised
					// no exception and result.isConfirmed() is false.
					if (content != null && result.getException() == null && !result.isConfirmed()) {
						List contents = collectRecords(transports);
						try {
							setEncodedContent(((SignableAndEncryptableRecord) contents.get(0)).getSignatureAndEncryption());
						} catch (ByteSourceException e) {
							//Ignored.
						}
					}
					DefaultIterationController.super.finishOperation(result);
				} else {
					DefaultIterationController.super.finishOperation(new OperationResultTransport(true));
				}
			}
		}, 
		originalThreadName+"-signer");
		signerThread.start();
		if (wait) {
			signerThread.join();
		}
	}

	public void encodeFiles(SignAndEncryptListener listener, final ByteSource content, boolean wait) {
		this.listener = listener;
		AppletResourceBundle bundle = AppletResourceBundle.getInstance();
		super.startProgress(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_RECORDS"), bundle.getString("WAIT_SIGNING_PROCESS"));
		String originalThreadName = Thread.currentThread().getName();
		Thread signerThread = new Thread (new Runnable() {
			public void run() {
				SignableAndEncryptableRecordTransport[] transports = null;
				if(content == null) {
					// Sign the current file records.
					transports = getSignableRecords();
					try {
						setEncodedContent(null);
					} catch (ByteSourceException e) {
						//Impossible to reach this point
					}
				} else {
					transports = buildTransports(content);
				}
				if (transports != null && transports.length > 0) {
					OperationResultTransport result = signRecords(transports);
					// As in signFiles: a failed or cancelled signing collects no record.
					if (content != null && result.getException() == null && !result.isConfirmed()) {
						List contents = collectRecords(transports);
						try {
							setEncodedContent(((SignableAndEncryptableRecord) contents.get(0)).getSignatureAndEncryption());
						} catch (ByteSourceException e) {
							//Ignored.
						}
					}
					DefaultIterationController.super.finishOperation(result);
				} else {
					DefaultIterationController.super.finishOperation(new OperationResultTransport(true));
				}
			}
		}, 
		originalThreadName+"-signer");
		signerThread.start();
		if (wait) {
			// Interrupting the caller while it waits only prints the trace; the signer thread
			// keeps running.
			try {
				signerThread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	public void encodeSendFiles(SignAndEncryptListener listener, final ByteSource contentFinal, boolean wait) {
		this.listener = listener;
		final AppletResourceBundle bundle = AppletResourceBundle.getInstance();
		super.startProgress(listener.getSignAndEncryptGUI(), "", bundle.getString("SIGNING_SENDING_RECORDS"), bundle.getString("WAIT_SIGNING_PROCESS"));
		String originalThreadName = Thread.currentThread().getName();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				SignableAndEncryptableRecordTransport[] toSign = null;
				if (contentFinal != null) {
					toSign = buildTransports(contentFinal);
				} else {
					toSign = getSignableRecords();
					try {
						setEncodedContent(null);
					} catch (ByteSourceException e) {
						//Do nothing. Impossible to reach this point.
					}
				}
				
				if (toSign != null && toSign.length > 0) {
					OperationResultTransport result = signRecords(toSign);

					// Sending starts only when the signing result has no exception and result.isConfirmed()
					// is false. Otherwise that result is reported as is.
					if (result.isConfirmed() || result.getException() != null) {
						DefaultIterationController.super.finishOperation(result);
					} else {
						processModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
						processModel.setStatusDescription(bundle.getString("SENDING_PROCESS"));
						List recordsToSend = null;
						Exception sendError = null;
						// Table records are sent as one batch of everything signed and unsent. Raw
						// content sends only the record just signed, and collectRecords also keeps
						// that record for a later sendFiles.
						if(contentFinal == null) {
							recordsToSend = getSendableRecords();
							sendError = sendRecords(recordsToSend);		
						} else {
							List contents = collectRecords(toSign);
							sendError = sendRecords(contents);
						}

						// Navigation happens only when super.finishWithException(sendError) returns true and a next
						// URL parameter is set.
						if (DefaultIterationController.super.finishWithException(sendError)) {
							URL nextURL = (URL) parameters.getParameter(new ParamNextURL());
							if (nextURL != null) {
								DefaultIterationController.super.goBrowserTo(nextURL);
							}
						}
					}
				} else {
					DefaultIterationController.super.finishOperation(new OperationResultTransport(true));
				}
			}
		}, 
		originalThreadName+"-signSend");
		thread.start();
		if (wait) {
			try {
				thread.join();
			} catch (InterruptedException ex) {
				ex.printStackTrace();
			}
		}
	}

	public void sendFiles(SignAndEncryptListener listener, boolean wait) {
		AppletResourceBundle bundle = AppletResourceBundle.getInstance();
		super.startProgress(listener.getSignAndEncryptGUI(), "", bundle.getString("SENDING_RECORDS"), bundle.getString("WAIT_SENDING_PROCESS"));
		String originalThreadName = Thread.currentThread().getName();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				Exception error = null;
				// A non-null encoded content means the last sign run used raw content, so the
				// records collected in that run are sent instead of the table records.
				if(getEncodedContent() == null) {
				    error = sendRecords(getSendableRecords());
				} else {
					error = sendRecords(getContentRecord());
				}
				if (DefaultIterationController.super.finishWithException(error)) {
					URL nextURL = (URL) parameters.getParameter(new ParamNextURL());
					if (nextURL != null) {
						DefaultIterationController.super.goBrowserTo(nextURL);
					}
				}
			}
		}, 
		originalThreadName+"_send");
		thread.start();
	}
	
	/**
	 * Removes the record at the given index.
	 */
	public void removeRecord(int index) {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		Record record = (Record) records.get(index);
		if (record instanceof LocalRecord) {
			File recordFile = ((LocalRecord)record).getLocalFile();
			// The set entry is dropped so the same file can be added again later.
			addedFiles.remove(recordFile);
		}
		records.remove(index);
		// The event fires after the list removal so its index matches the list.
		tableModel.fireTableRowsDeleted(index, index);
	}
	
	/**
	 * Removes all records including local and remote.
	 */
	public void removeAllRecords() {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		// Walking backwards keeps the remaining indexes valid: with 3 rows, removing 2, 1, 0 never
		// shifts a row not yet removed.
		for (int i = records.size() - 1; i >= 0; i--) {
			removeRecord(i);
		}
	}
	
	/**  
	 * Adds a file to the signable records table.
	 */
	public void addFile(String path) {
		File [] pathFiles = new File[1];
		pathFiles[0] = new File (path);
		addFiles(pathFiles);
	}
	
	/**
	 * Adds a collection of files to the signable records table.
	 */
	public void addFiles(File [] files) {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		ResourceBundle bundle = AppletResourceBundle.getInstance();
		
		File file = null;
		try {
			for (int i = 0; i < files.length; i++) {
				file = files[i];
				// Directories and missing paths are skipped silently. Duplicates are detected by
				// File equality, which compares path names, so the same file given by two
				// different path strings counts as two entries.
				if (file.isFile() && !addedFiles.contains(file)) {
					// Add this file to the record collection
					String fileLabel = file.getCanonicalPath();
					String[] recordValues = new String[] { fileLabel };
					String[] columns = (String[]) parameters.getParameter(new ParamColumnAlias());
					LocalRecord localRecord = new SignableAndEncryptableLocalRecord (recordValues, file, columns[0], (String)parameters.getParameter(new ParamRecordFieldSeparator()));
					records.add(localRecord);
					// The new row is always last, so its index is size - 1 after the add, e.g. 4
					// for a list that now holds 5 records.
					int lastRowIndex = records.size()-1;
					tableModel.fireTableRowsInserted(lastRowIndex,lastRowIndex);
					addedFiles.add(file);
				}
			}
		} catch (FileNotFoundException ex) {
			// An exception ends the loop, so files after the failing one are not added. file still
			// names the entry being processed when it failed.
			Object[] arguments = { file.getName() };
			String fileNotFound = MessageFormat.format(bundle.getString("FILE_NOT_FOUND"), arguments);
			JOptionPane.showMessageDialog((Component) applet, fileNotFound, bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		} catch (IOException ioe) {
			JOptionPane.showMessageDialog((Component) applet, bundle.getString("INPUT_OUTPUT_ERROR") + ioe.getMessage(), 
										  bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		}	
	}
	
	/**
	 * Inserts a new content record.
	 * @param index
	 * @param content
	 * @param name
	 * @param checked
	 */
	private void insertContent(int index, String content, String name, Boolean checked) {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		String[] columns = (String[]) parameters.getParameter(new ParamColumnAlias());
		
		// A null checked value is passed through unchanged by the addContent overloads that take
		// no flag.
		SignableAndEncryptableContentRecord record = new SignableAndEncryptableContentRecord(content, name, checked, columns[0], (String)parameters.getParameter(new ParamRecordFieldSeparator()));
		// A negative index appends. Otherwise List.add throws IndexOutOfBoundsException for an
		// index above the current size.
		if(index >= 0) {
			records.add(index, record);
		} else {
			records.add(record);
		}
		// The event row is the given index, or the new last row, e.g. 5 after appending to 5
		// records.
		int insertedRowIndex = index >= 0 ? index : records.size()-1;
		tableModel.fireTableRowsInserted(insertedRowIndex,insertedRowIndex);
	}
	
	/**
	 * Adds a new content record to the end of the list.
	 * @param content
	 * @param name
	 * @param checked
	 */
	public void addContent(String content, String name, boolean checked) {
		insertContent(-1, content, name, new Boolean(checked));
	}

	/**
	 * Adds a new content record to the end of the list.
	 * @param content
	 * @param checked
	 */
	public void addContent(String content, boolean checked) {
		insertContent(-1, content, null, new Boolean(checked));
	}
	
	/**
	 * Adds a new content record to the end of the list.
	 * @param content
	 */
	public void addContent(String content) {
		insertContent(-1, content, null, null);
	}

	/**
	 * Inserts a new content record to a position of the list.
	 * @param index
	 * @param content
	 * @param name
	 * @param checked
	 */
	public void addContent(int index, String content, String name,
			boolean checked) {
		insertContent(index, content, name, new Boolean(checked));
	}

	/**
	 * Inserts a new content record to a position of the list.
	 * @param index
	 * @param content
	 * @param checked
	 */
	public void addContent(int index, String content, boolean checked) {
		insertContent(index, content, null, new Boolean(checked));
	}

	/**
	 * Inserts a new content record to a position of the list.
	 * @param index
	 * @param content
	 */
	public void addContent(int index, String content) {
		insertContent(index, content, null, null);
	}

	/**
	 * Shows a file chooser and adds the selected files to the signable records table.
	 * The chooser is shown again until at least one regular file is selected or it is cancelled.
	 */
	public String [] addFiles() {
		boolean success = false;
		File [] files = null;
		String [] filesSelected = null;

		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		ResourceBundle bundle = AppletResourceBundle.getInstance();
		// The chooser reopens until the selection contains at least one regular file, already
		// added or not. Selecting only directories shows it again.
		do {
			JFileChooser fileChooser = new JFileChooser();
					fileChooser.setMultiSelectionEnabled(true);
			if (lastDirectory != null)
					fileChooser.setCurrentDirectory(lastDirectory);
			int returnVal = fileChooser.showOpenDialog((Component) applet);
			
			if (returnVal == JFileChooser.APPROVE_OPTION) {
				// The directory is kept across calls so the next chooser opens where the user left
				// off.
				lastDirectory = fileChooser.getCurrentDirectory();
				File file = null;
				try {
					files = fileChooser.getSelectedFiles();
					filesSelected = new String[files.length];
					for (int i = 0; i < files.length; i++) {
						file = files[i];
						// filesSelected lists every selected path, directories included, in
						// selection order.
						filesSelected[i] = file.getAbsolutePath();
						if (file.isFile()) {
							if (addedFiles.contains(file)) {
								success = true;
							} else {
								// Add this file to the record collection
								String fileLabel = file.getCanonicalPath();
								String[] recordValues = new String[] { fileLabel };
								String[] columns = (String[]) parameters.getParameter(new ParamColumnAlias());
								LocalRecord localRecord = new SignableAndEncryptableLocalRecord (recordValues, file, columns[0], (String)parameters.getParameter(new ParamRecordFieldSeparator()));
								records.add(localRecord);
								int lastRowIndex = records.size()-1;
								tableModel.fireTableRowsInserted(lastRowIndex,lastRowIndex);
								success = true;
								addedFiles.add(file);
							}
						}
					}
				} catch (FileNotFoundException ex) {
					// After an I/O error success stays false unless an earlier file in the same
					// selection was handled, so the chooser opens again.
					Object[] arguments = { file.getName() };
					String fileNotFound = MessageFormat.format(bundle.getString("FILE_NOT_FOUND"), arguments);
					JOptionPane.showMessageDialog((Component) applet, fileNotFound, bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				} catch (IOException ioe) {
					JOptionPane.showMessageDialog((Component) applet, bundle.getString("INPUT_OUTPUT_ERROR") + ioe.getMessage(), 
														bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
				}
			} else {  
				// Cancelling returns the paths from an earlier approved round in this call, or
				// null if there was none.
				return filesSelected;
			}
		} while (!success);
		return filesSelected;
	}	

	/**
	 * Wraps raw content into a single transport to be signed.
	 */
	protected SignableAndEncryptableRecordTransport[] buildTransports(final ByteSource content) {
		// Raw content is wrapped as a single transport whose signable and record share the same
		// ByteSource, so callers read the result from index 0.
		SignableAndEncryptableRecordTransport[] transports = new SignableAndEncryptableRecordTransport[1];
		final SignableAndEncryptable signable = new SignableAndEncryptable() {
			public ByteSource getEncoded() {
				return content;
			}

			public Boolean isP7Document() {
				return null;
			}
		};
		SignableAndEncryptableRecord record = new SignableAndEncryptableRecord() {
			public String getPostFields(int index) {
				// The same post field string is returned for every index.
				return "#arquivo.0=rawContent.dat";
			}

			public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
				return signable;
			}

			public SignableAndEncryptable getSignableAndEncryptable(DefaultProcessProgressModel model) throws IOException {
				return signable;
			}

			public Boolean isP7Document() {
				return new Boolean(false);
			}
		};
		transports[0] = new SignableAndEncryptableRecordTransport(signable, record);
		return transports;
	}
	
	/////////// LOAD ECNODE FILES /////////////////////////////////////////////////
	
	/**
	 * Add a transport to the pending transport's list. If the transport
	 * contains the information of availability to work with it,
	 * exception will be null. Otherwise, it will contains an exception
	 * that will be stored and should be delivered by the iteration 
	 * controller after all records are available to work.
	 * 
	 * @param transport
	 */
	public synchronized void addRecord(SignableAndEncryptableRecordTransport transport, boolean loadFailed, IOException error) {
		if(transport != null) {
			pendingTransports.add(transport);
		}
		// A failure is kept once reported, so a later load that succeeds does not hide it.
		this.loadFailed |= loadFailed;
		if (error != null)
			this.downloadError = error;
	}
	
	////////////////////////////////////////////////////////////////////////////
	
	/////////// ENCODE FUNCTIONS /////////////////////////////////////////////////

	/**
	 * Return an array of SignableAndEncryptableRecordTransport objects that reference 
	 * the records that are not signed and encrypted. This array will be passed to 
	 * the signRecords .
	 * <p>
	 * This method will wait to mount the <code>SignableAndEncryptableRecordTransport</code>
	 * objects until the fully load of the records. Then, if loading a record failed,
	 * the objects will not be mounted and the encryption will stop.
	 * <br>It is important to note the line of code that treats this:
	 * <p><code>if (loadFailed)</code>
	 * 
	 * @return A <code>SignableAndEncryptableRecordTransport</code> array with the records to sign or 
	 * an empty array if the encryption process should be aborted due to loader errors.
	 * 
	 * @see SignableAndEncryptableRecordTransport
	 * @see FileTransfer
	 */
	public SignableAndEncryptableRecordTransport [] getSignableRecords() {
		
		ResourceBundle bundle = AppletResourceBundle.getInstance();
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		int size = records.size();
		
		// Initilizing control.
		pendingTransports = new LinkedList();
		loadFailed = false;
		downloadError = null;
		
		SignableAndEncryptableRecord record = null;

		List threads = new ArrayList();
		
		for (int i = 0; i < size; i++) {
			record = (SignableAndEncryptableRecord) records.get(i);
			// Only checked records that are not yet signed are loaded. Each gets its own thread,
			// so the loads run in parallel.
			if(!record.isSigned() && record.getChecked()) {
				Thread thread = new FileTransferDownloadThread(record,this,processModel);
				thread.start();
				threads.add(thread);
			}
		}
		
		// Every download thread is joined before loadFailed, downloadError and
		// pendingTransports are read, so whatever the threads stored through this controller is
		// visible here. An interrupt skips the wait for that one thread only.
		for (int i = 0; i < threads.size(); i++) {
			Thread thread = (Thread) threads.get(i);
			try {
				thread.join();
			} catch (InterruptedException e) {
				//Ignored.
			}
		}
		
		if (loadFailed) {
			String origin = "";
			if(record instanceof RemoteRecord) {
				origin = bundle.getString("DOWNLOAD_ERROR_REMOTE_RECORD");
			} else {
				origin = bundle.getString("LOAD_ERROR_LOCAL_RECORD");	
			}
			JOptionPane.showMessageDialog((Component) applet, origin + downloadError.getMessage(), bundle.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
			// An empty array makes the calling sign methods report OperationResultTransport(true)
			// instead of signing a partial set.
			return new SignableAndEncryptableRecordTransport[0];
		}
		
		return (SignableAndEncryptableRecordTransport[]) pendingTransports.
			toArray(new SignableAndEncryptableRecordTransport[0]);
	}

	/**
	 * Returns a list of the sendable and signable records.
	 */
	public List getSendableRecords() {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		// A missing records parameter is treated as an empty table.
		if (records == null)
			return new LinkedList();
		int size = records.size();
		List sendableRecords = new LinkedList(); 
		SignableAndEncryptableRecord record;
		for (int i = 0; i < size; i++) {
			record = (SignableAndEncryptableRecord) records.get(i);
			if (record.isSigned() && !record.isSended()) {
				sendableRecords.add(record);
			}
		}
		return sendableRecords;
	}
	
	protected List collectRecords(SignableAndEncryptableRecordTransport[] transport){
		// Uses the same filter as getSendableRecords. The list is also stored in contentRecords,
		// which sendFiles uses while encoded content is set.
		int size = transport.length;
		List sendableRecords = new LinkedList();
		SignableAndEncryptableRecord record;
		for(int i = 0; i < size; i++) {
			record = transport[i].getRecord();
			if (record.isSigned() && !record.isSended()) {
				sendableRecords.add(record);
			}
		}
		contentRecords = sendableRecords;
		return sendableRecords;
	}
	
	protected OperationResultTransport signRecords(SignableAndEncryptableRecordTransport[] transports) {
		String errorMessage = null;
		ByteSource[] signaturesAndEncryption = null;
		boolean isInvalidConfiguration = false;
		Exception exception = null;

		ResourceBundle bundle = AppletResourceBundle.getInstance();
		
		// Getting the SignableAndEncryptable records
		SignableAndEncryptable[] files = new SignableAndEncryptable[transports.length];
		// files[i] comes from transports[i], so the encoder's results line up with the transports
		// by index when they are written back.
		for (int i = 0; i < files.length; i++) {
			files[i] = transports[i].getEncryptable();
		}
		
		try {
			GUIServices.getInstance().getKeyStorePassword().setParent(
					processView);
			signaturesAndEncryption = signer.encode(files, 
					listener.signDocument(), 
					listener.encryptDocument(),
					listener.getRecipientList(), 
					processModel);
			
			// must close file input streams !
			for(int i = 0; i < transports.length; i++) {
				transports[i].getRecord().close();
			}
			
			// check for mismatch return size
			if (signaturesAndEncryption.length != files.length) {
				return new OperationResultTransport(true);
			}
		} catch (KeyContainerException e) {
			if (e.isInvalidConfiguration()) {
				isInvalidConfiguration = true;
			}
			errorMessage = e.getMessage();
			exception = e;
		} catch (CancelOptionException e) {
			errorMessage = "Cancelado";
			exception = e;
		} catch (Throwable t) {
			// Any other failure is wrapped in KeyContainerException so callers see one exception
			// type.
			t.printStackTrace();
			errorMessage = bundle.getString("UNEXPECTED_EXCEPTION") + "\n" + t.getMessage();
			exception = new KeyContainerException(errorMessage);
		}
		
		// Verifying the signing operation result
		if (errorMessage != null) {
			if (isInvalidConfiguration) {
				// Answering yes returns the exception with the flag set to true. Answering no, or
				// any other error, falls through to a result with the flag false.
				int confirm = JOptionPane.showConfirmDialog(processView,
						bundle.getString("INVALID_KEYSTORE_QUESTION"),
						bundle.getString("ERROR"),
						JOptionPane.YES_NO_OPTION, 
						JOptionPane.ERROR_MESSAGE);
					if (confirm == JOptionPane.YES_OPTION) {					
						return new OperationResultTransport(exception, true);
					}
			}
		} else {
			// Assigning signature / encryption back to the records
			for (int i = 0; i < signaturesAndEncryption.length && i < files.length; i++) {
				SignableAndEncryptableRecord record = transports[i].getRecord();
				record.setTransformedBytes(signaturesAndEncryption[i]);
				record.setSigned(true);
			}
			
			if (tableModel != null) {
				tableModel.fireTableDataChanged();
			}
		}

		return new OperationResultTransport(exception,false);
	}
	
	protected Exception sendRecords(List reecords) {
		SignableAndEncryptableRecord[] files = (SignableAndEncryptableRecord[])reecords.toArray(new SignableAndEncryptableRecord[0]);
		
		try {
			String completePostFieldsBase = (String)parameters.getParameter(new ParamRecordCountField());

			Integer config = (Integer)parameters.getParameter(new ParamConfigType());
			text = null;
			if(ParamConfigType.REMOTE.equals(config)) {
				text = ConfigurationManager.getInstance().getEncoded();
			}
			
			String globField	= (String)parameters.getParameter(new ParamGlobalField());
			String recordField	= (String)parameters.getParameter(new ParamRecordField());
			String recID		= (String)parameters.getParameter(new ParamRecordIdField());
			String configField	= (String)parameters.getParameter(new ParamConfigField());
			// Upload the files to the target server
			String response = FileTransfer.getInstance().upload(
					files,
					(URL) parameters.getParameter(new ParamServerURL()), 
					globField,
					recordField,
					completePostFieldsBase,  
					recID, configField,
					text,
					processModel,
					(String)parameters.getParameter(new ParamRecordFieldSeparator()));
			
			// Checking if any error has occurred.
			if (!response.toUpperCase().startsWith("OK")) {
				// The server reply must start with OK in any letter case. On any other reply every
				// record loses its signed, encrypted and sent state, so the whole batch has to be
				// signed again before it can be sent.
				for (int i = 0; i < files.length; i++) {
					files[i].setEncrypted(false);
					files[i].setSigned(false);
					files[i].setSended(false);
				}
				if (tableModel != null) {
					tableModel.fireTableDataChanged();
				}
				GUIServices.getInstance().getMessage().
				showMessageError(getMessageLines(response), 
						AppletResourceBundle.getInstance().
						getString("ERROR"));
				// Errors are returned, not thrown; null means the upload succeeded.
				return new ByteSourceException(response);
			}
		} catch(IOException e) {
			return e;
		} catch(ByteSourceException e) {
			return e;
		}

		// tag the files as sent
		for (int i = 0; i < files.length; i++) {
			// Marked as sent so getSendableRecords and collectRecords leave them out next time.
			files[i].setSended(true);
		}
		
		if (tableModel != null) {
			tableModel.fireTableDataChanged();
		}
		return null;
	}
	
	public int rowCount() {
		List records = (List) parameters.getParameter(new ParamSendableSignableRecords());
		if (records == null)
			return 0;
		return records.size();
	}

	/**
	 * @return the folder of the user's last choice in the file chooser, null before any
	 */
	public File getLastDirectory() {
		return lastDirectory;
	}

	/**
	 * @return the encodedContent
	 */
	public String getEncodedContent() {
		return encodedContent;
	}

	/**
	 * @param content the content whose hex form becomes the encodedContent
	 */
	public void setEncodedContent(ByteSource content) throws ByteSourceException {
		// Null clears the content, which makes sendFiles fall back to the table records.
		if(content != null) {
			this.encodedContent = Util.byteSourceToHex(content);
		} else {
			this.encodedContent = null;
		}
	}
	
	/**
	 * @return the contentRecords
	 */
	public List getContentRecord() {
		return contentRecords;
	}
	
	
	public static String getMessageLines(String message) {
		// Semicolons become line breaks: "a;b;c" gives "a\nb\nc". StringTokenizer drops empty
		// tokens, so "a;;b" gives "a\nb" and an empty message gives "".
		StringTokenizer st = new StringTokenizer(message, ";");
		String delMsg = "";
		
		if (st.hasMoreTokens()) {
			delMsg += st.nextToken();
		}
		
		while (st.hasMoreTokens()) {
			String part = st.nextToken();
			delMsg += "\n" + part;
		}
		
		return delMsg;
	}
}
