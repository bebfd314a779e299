/*
 * Signs and encrypts documents from an applet: it builds the GUI panel and a
 * DefaultIterationController, and exposes public methods that add files or content, sign, encrypt
 * or send the marked records, and return results as Base64 or hex strings. Each public action
 * wraps its work in AccessController.doPrivileged and goes through the one lazily created
 * controller, and most then tell the panel that the records changed. Shared state is the
 * Parameters instance for the sign applet type (record list, recipient certificates and count),
 * plus the controller and listener fields. The listener field is set only in getGuiPrincipal, so
 * any call that uses it needs the GUI built first.
 */
package br.com.jalvalor.signapplet;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.entity.SignAndEncryptListener;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.gui.AbstractSignAndEncryptPanel;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.signapplet.interfaces.ParamFactory;
import br.com.jalvalor.signapplet.interfaces.TabFactory;
import br.com.jalvalor.signapplet.iteration.AbstractIterationController;
import br.com.jalvalor.signapplet.iteration.DefaultIterationController;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.param.DefaultParamFactory;
import br.com.jalvalor.signapplet.util.param.ParamMode;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCertificate;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCount;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.ParamSignAndEncryptGUIClass;
import br.com.jalvalor.signapplet.util.param.Parameters;
import br.com.jalvalor.signapplet.util.security.DigitalSignatureAndEncryption;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

public class DefaultSignApplet extends AbstractApplet {

	private static final long serialVersionUID = 1L;
	/**
	 * Created in getGuiPrincipal and null before it; the sign, encode and set-flag methods pass it
	 * to the controller or call it directly.
	 */
	private SignAndEncryptListener listener;
	public static final String STRING_CONTENT_TYPE = "string";
	public static final String BASE64_CONTENT_TYPE = "base64";
	public static final String HEXADECIMAL_CONTENT_TYPE = "hexadecimal";
	public static final String BYTEARRAY_CONTENT_TYPE = "bytearray";

	@Override
	protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException {
		return new DefaultTabFactory();
	}

	@Override
	protected ParamFactory getParamFactory() throws NoParameterException, InvalidParameterException {
		// ParamMode processes this applet's parameters before the factory is returned;
		// getIterationController and getGuiPrincipal do the same first.
		ParamMode mode = new ParamMode();
		mode.processParameter(this);
		return new DefaultParamFactory();
	}

	@Override
	protected AbstractIterationController getIterationController() throws NoParameterException, InvalidParameterException {
		// Lazy creation keeps one controller for the applet's lifetime, so records added through
		// any method land in the same controller.
		if (controller == null) {
			ParamMode mode = new ParamMode();
			mode.processParameter(this);
			controller = new DefaultIterationController(new DigitalSignatureAndEncryption());
		}

		return controller;
	}

	@Override
	protected JPanel getGuiPrincipal(AbstractIterationController controller, Parameters parameters) throws NoParameterException, InvalidParameterException {
		ParamMode mode = new ParamMode();
		mode.processParameter(this);

		// The panel class is named by a parameter and created by reflection; a missing class, a
		// failed instantiation or a class that is not an AbstractSignAndEncryptPanel all surface
		// as InvalidParameterException for signAndEncryptGUIClass.
		String className = (String) parameters.getParameter(new ParamSignAndEncryptGUIClass());
		AbstractSignAndEncryptPanel signAndEncryptPanel;
		try {
			signAndEncryptPanel = (AbstractSignAndEncryptPanel) Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new InvalidParameterException("signAndEncryptGUIClass", e.getMessage());
		}
		// The cast needs the controller to be a DefaultIterationController, which is what
		// getIterationController builds.
		listener = new SignAndEncryptListener((DefaultIterationController) controller, parameters, signAndEncryptPanel);
		return listener.getSignAndEncryptGUI();
	}

	public void showDocument(final int rowId) {
		// doPrivileged runs the action with this code's own permissions rather than those of the
		// calling frames.
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// rowId indexes the shared record list; an index out of range or a record that
					// is not a RemoteRecord is caught below and nothing opens.
					RemoteRecord remoteRecord = (RemoteRecord) ((List) Parameters.getInstance(getAppletType()).getParameter(new ParamSendableSignableRecords())).get(rowId);
					// "_blank" asks the browser to open the record's view URL in a new window.
					showDocument(remoteRecord.getURLView(), "_blank");
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public ByteSource getContent() {
		return content;
	}

	public void signAndSendMarkedDocuments() throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				// Unlike most methods here, a failure is rethrown wrapped in a RuntimeException so
				// the caller sees it.
				try {
					((DefaultIterationController) getIterationController()).encodeSendFiles(listener, null, true);
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	public void signMarkedDocuments() throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).encodeFiles(listener, null, true);
					// Reaches the panel through the listener; it is the same panel that
					// guiPrincipal holds when getGuiPrincipal's result was stored there.
					listener.getSignAndEncryptGUI().notifyRecordChangeEvent();
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	public void encodeMarkedDocuments() throws NoParameterException, InvalidParameterException {
		// Alias: encoding means signing and/or encrypting per the listener's flags, so it shares
		// signMarkedDocuments' path.
		signMarkedDocuments();
	}

	public void encodeAndSendMarkedDocuments() throws NoParameterException, InvalidParameterException {
		signAndSendMarkedDocuments();
	}

	public void showRecipients() throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// Errors while showing the recipient list are swallowed.
					GUIServices.getInstance().getRecipientList().showRecipients();
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void setEncryptDocument(final boolean encDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// Throws NullPointerException, swallowed here, if the GUI has not been built
					// yet.
					listener.setEncryptDocument(encDocument);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void setSignDocument(final boolean sigDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					listener.setSignDocument(sigDocument);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void addContentFile(final String fileName) {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addFile(fileName);
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	/**
	 * Returns only the last path element, e.g. "/tmp/docs/a.pdf" gives "a.pdf"; no file access is
	 * needed.
	 */
	public String getFileName(final String fileName) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					File f = new File(fileName);
					return f.getName();
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}

	public String getHashFile(final String fileName) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					FileInputStream fins = new FileInputStream(fileName);
					// Reads in 65535-byte chunks so large files are hashed without loading them
					// whole.
					byte[] data = new byte[65535];
					int len = fins.read(data);
					MessageDigest digest = MessageDigest.getInstance("SHA1");
					// The loop ends when read returns -1 at end of file; each chunk read feeds the
					// SHA-1 digest, and the 20-byte digest is returned as Base64.
					while (len > 0) {
						digest.update(data, 0, len);
						len = fins.read(data);
					}
					fins.close();
					data = digest.digest();
					return new String(Base64.base64Encode(data));
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}
	
	/**
	 * Whether the file lies inside the folder that the user last chose files from in the file
	 * chooser: the page reads the content of no other file.
	 */
	private boolean isInChosenFolder(String fileName) throws IOException, NoParameterException, InvalidParameterException {
		File folder = ((DefaultIterationController) getIterationController()).getLastDirectory();
		// Canonical paths resolve "..", "." and links before comparing, and appending the
		// separator stops a sibling folder from matching: with folder /home/u/docs,
		// /home/u/docs/a.pdf passes but /home/u/docs2/a.pdf fails. No chosen folder yet means
		// false.
		return folder != null && new File(fileName).getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
	}

	public String getEncodedFile(final String fileName) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// Files outside the chosen folder yield null, the same result as any read
					// failure.
					if (!isInChosenFolder(fileName))
						return null;
					FileInputStream fins = new FileInputStream(fileName);
					// The buffer is sized by available() and filled by a single read; the bytes
					// are then Base64 encoded.
					byte[] data = new byte[fins.available()];
					fins.read(data);
					fins.close();
			
					return new String(Base64.base64Encode(data));
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}
	
	public String getEncodedPKCS7(final String fileName) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					if (!isInChosenFolder(fileName))
						return null;
					FileInputStream fins = new FileInputStream(fileName);
					byte[] data = new byte[fins.available()];
					fins.read(data);
					fins.close();
			
					// The file must hold a PKCS#7 signed message; it is parsed and re-encoded, and
					// the DER bytes are returned as hex, two characters per byte. Anything
					// unparseable gives null.
					PKCS7RawMessage pkcs7RawMessage = new PKCS7RawMessage(data);
					PKCS7Message pkcs7SignedMessage = new PKCS7SignedMessage(pkcs7RawMessage);
					data = pkcs7SignedMessage.getEncoded();
					return new String(BaseConvertion.toHex(data));
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}

	public int getFileSize(final String fileName) {
		return ((Long) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					File f = new File(fileName);
					// File.length gives 0 for a missing file. intValue narrows the long, so a 3
					// GiB file (3221225472 bytes) comes out negative.
					return new Long(f.length());
				} catch (Throwable e) {
					return new Long(0);
				}
			}
		})).intValue();
	}

	public void addContent(final String content, final String contentType, final boolean isP7sDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				// Errors are rethrown here, while the other addContent overloads swallow them.
				try {
					((DefaultIterationController) getIterationController()).addContent(content, contentType, isP7sDocument);
				} catch (Throwable e) {
					throw new RuntimeException(e);
				}
				return null;
			}
		});
	}

	public void addContent(final String content, final boolean isP7sDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addContent(content, isP7sDocument);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void addContent(final String content) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addContent(content);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void addContent(final int index, final String content, final String contentType, final boolean isP7sDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addContent(index, content, contentType, isP7sDocument);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void addContent(final int index, final String content, final boolean isP7sDocument) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addContent(index, content, isP7sDocument);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public void addContent(final int index, final String content) throws NoParameterException, InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).addContent(index, content);
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	/**
	 * Lets the controller pick files, presumably through a chooser, and returns their names, or
	 * null on any failure.
	 */
	public String[] addContentFile() {
		return (String[]) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					DefaultIterationController ic = (DefaultIterationController) getIterationController();
					String[] files = ic.addFiles();
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
					return files;
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}

	public void removeContent(final int index) {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).removeRecord(index);
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable e) {
				}
				return null;
			}
		});

	}

	public void removeContent(String index) {
		// A non-numeric string throws NumberFormatException here, outside the privileged block and
		// its catch.
		removeContent(Integer.parseInt(index));
	}

	public void removeAllContents() {
		AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					((DefaultIterationController) getIterationController()).removeAllRecords();
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}

	public String getEncodedContent(final int index) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					// true only if every record is already signed or encrypted
					boolean all = true;
					List records = (List) Parameters.getInstance(getAppletType()).getParameter(new ParamSendableSignableRecords());
					for (int i = 0; i < records.size(); i++) {
						SignableAndEncryptableRecord rec = (SignableAndEncryptableRecord) records.get(i);
						// A record counts as done if it is signed or encrypted; one record that is
						// neither makes all false.
						if (!rec.isSigned() && !rec.isEncrypted()) {
							all = false;
						}
					}

					// An index at or past the list size returns null; a negative index throws
					// inside get and also ends as null.
					if (index < records.size()) {
						((SignableAndEncryptableRecord) records.get(index)).setChecked(new Boolean(true));
						DefaultIterationController ic = (DefaultIterationController) getIterationController();
						// Clears the controller's previous single-content result before a new run.
						ic.setEncodedContent(null);
						if (!all) {
							// Skipped when every record is already processed, so a second call for
							// another index reuses the earlier results instead of re-signing.
							ic.getEncodeFile(listener, null, true);
						}
						SignableAndEncryptableRecord rec = (SignableAndEncryptableRecord) records.get(index);
						((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
						// The record's signed and/or encrypted bytes are returned as hex.
						return Util.byteSourceToHex(rec.getSignatureAndEncryption());
					}
					return null;
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}

	public String getEncodedString(final String input) {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			@Override
			public Object run() {
				try {
					DefaultIterationController ic = (DefaultIterationController) getIterationController();
					// The string's bytes in the platform default charset are signed or encrypted
					// directly, without adding a record; the result is read back from the
					// controller.
					ic.getEncodeFile(listener, new ByteArrayByteSource(input.getBytes()), true);
					((AbstractSignAndEncryptPanel) guiPrincipal).notifyRecordChangeEvent();
					return ic.getEncodedContent();
				} catch (Throwable e) {
					return null;
				}
			}
		});
	}

	public Integer getAppletType() {
		return AbstractApplet.SIGN_APPLET_TYPE;
	}

	public void addRecipient(String certificate) {
		int count = 0;
		// The count starts at 0 when no recipient count parameter is set yet.
		if (Parameters.getInstance(SIGN_APPLET_TYPE).getParameter(new ParamRecipientCount()) != null) {
			count = ((Integer) Parameters.getInstance(SIGN_APPLET_TYPE).getParameter(new ParamRecipientCount())).intValue();
		}
		ArrayList certificates = (ArrayList) Parameters.getInstance(SIGN_APPLET_TYPE).getParameter(new ParamRecipientCertificate());
		if (certificates == null) {
			certificates = new ArrayList();
		}

		// Comparing sizes before and after the merge tells whether the certificate was new: [A,B]
		// plus A stays at 2 and leaves count alone, while [A,B] plus C grows to 3 and raises it by
		// one.
		int last = certificates.size();
		certificates = mergeRecipients(certificates, certificate);
		int now = certificates.size();

		if (last < now) {
			count++;
		}

		ParamRecipientCount paramRecipientCount = new ParamRecipientCount();
		paramRecipientCount.setValue(new Integer(count));

		// Both parameters are written back, so the merged list replaces the stored one.
		Parameters.getInstance(SIGN_APPLET_TYPE).setParameter(new ParamRecipientCertificate(certificates));
		Parameters.getInstance(SIGN_APPLET_TYPE).setParameter(paramRecipientCount);

	}

	public void setContent(String s) throws NoParameterException, InvalidParameterException {
		// Alias for addContent(String), so errors are swallowed in the same way.
		this.addContent(s);
	}

	// Adds the recipient to the list, dropping duplicates
	private ArrayList mergeRecipients(ArrayList inicio, String add) {
		// Keys in a HashMap drop equal entries; the result follows HashMap iteration order, not
		// the order in which certificates were added.
		HashMap mark = new HashMap();
		for (int i = 0; i < inicio.size(); i++) {
			mark.put(inicio.get(i), inicio.get(i));
		}
		mark.put(add, add);
		ArrayList result = new ArrayList();
		for (Iterator itr = mark.entrySet().iterator(); itr.hasNext();) {
			Map.Entry entry = (Map.Entry) itr.next();
			result.add(entry.getValue());
		}
		return result;
	}

}
