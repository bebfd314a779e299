/*
 * Base applet that prepares a signing, verifying or challenge component. init cleans temp files,
 * checks or downloads the native libraries, and then asks the subclass for a parameter factory, an
 * iteration controller, a tab factory and a main panel. It wires these together through the
 * Parameters instance for getAppletType(), and finally swaps the loading panel for the main one.
 * That Parameters instance is the shared state read and written by the public methods: server URL,
 * global fields and the list of sendable records. The record mark and reset methods change entries
 * of that list inside doPrivileged and then notify guiPrincipal, so they depend on init having
 * built a GeneralGUI panel.
 */
package br.com.jalvalor.signapplet;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.sc.SCBinder;
import br.com.jalvalor.pkcs.pkcs11.sc.SmartCard;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.gui.GUIInitial;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.gui.config.tab.GeneralConfigurationTab;
import br.com.jalvalor.signapplet.gui.interfaces.GeneralGUI;
import br.com.jalvalor.signapplet.interfaces.AppletColorChanger;
import br.com.jalvalor.signapplet.interfaces.ParamFactory;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.interfaces.TabFactory;
import br.com.jalvalor.signapplet.iteration.AbstractIterationController;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.libs.DownloadLibs;
import br.com.jalvalor.signapplet.util.logs.Logger;
import br.com.jalvalor.signapplet.util.param.ParamColors;
import br.com.jalvalor.signapplet.util.param.ParamGenerateLog;
import br.com.jalvalor.signapplet.util.param.ParamGlobalField;
import br.com.jalvalor.signapplet.util.param.ParamSendableSignableRecords;
import br.com.jalvalor.signapplet.util.param.ParamServerURL;
import br.com.jalvalor.signapplet.util.param.Parameters;
import br.com.jalvalor.signapplet.util.security.CheckLibProperties;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.io.CharArrayWriter;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JApplet;
import javax.swing.JPanel;

/**
 * Subclasses supply the abstract hooks below, and init calls them in a fixed order: the parameter
 * factory, then the controller, then the tab factory, then the main panel.
 */
public abstract class AbstractApplet extends JApplet implements
		PseudoAppletInterface {

	/**
	 * The base init works through the value returned by getIterationController, not through this
	 * field.
	 */
	protected AbstractIterationController controller;

	protected boolean signDocument = true;
	protected boolean encryptDocument = false;
	protected Boolean isP7sDocument;
	protected X509CertificateImpl[] recipientList;
	/**
	 * frameName, htmlPopUp and browser are set through their setters and are read by showDocument
	 * to override where a document opens.
	 */
	protected String frameName;
	protected String htmlPopUp;
	protected String browser;

	/**
	 * Stays null until getGuiPrincipal succeeds in init; the record methods cast it to GeneralGUI.
	 */
	public JPanel guiPrincipal;

	protected ByteSource content;

	protected Integer appletType;
	/**
	 * Stays false when init returns early, after a library download or a parameter error; it
	 * becomes true even if building the main panel failed.
	 */
	protected boolean started = false;

	/**
	 * Keys passed to Parameters.getInstance, so each applet kind keeps its own parameter set.
	 */
	public static final Integer SIGN_APPLET_TYPE = new Integer(0);
	public static final Integer VERIFY_APPLET_TYPE = new Integer(1);
	public static final Integer CHALLENGE_APPLET_TYPE = new Integer(2);

	/**
	 * Called first in init; its result is registered with Parameters before processApplet runs.
	 */
	abstract ParamFactory getParamFactory() throws NoParameterException,
			InvalidParameterException;

	public abstract Integer getAppletType();

	abstract TabFactory getTabFactory() throws NoParameterException,
			InvalidParameterException;

	/**
	 * init calls it once and hands the controller this applet, the tab factory and the parameters;
	 * rowCount calls it again on every invocation.
	 */
	abstract AbstractIterationController getIterationController()
			throws NoParameterException, InvalidParameterException;

	/**
	 * Called after custom colours are installed; the returned panel becomes the content pane and
	 * must implement GeneralGUI for the record methods to work.
	 */
	abstract JPanel getGuiPrincipal(AbstractIterationController iteraController,
			Parameters params) throws NoParameterException,
			InvalidParameterException;

	public void init() {

		//Remove previous temp files
		Util.removeTempFiles();

		//Verificar se os itens de controle foram baixados
		boolean ok = true;
		try {
			//Verificar se as libs necessarias estao presentes. 
			//Caso contrario, fazer download e criar arquivo de propriedades
			if (DownloadLibs.checkLibs(this)) {
				return;
			}

			//Verificar se as libs tem a mesma versao da propriedade do arquivo
			//Caso contrario, erro (arquivo corrompido ou diferente libs)
			CheckLibProperties.check(this);
		} catch (DownloadLibsException e) {
			GUIServices
					.getInstance()
					.getMessage()
					.showMessageError(
							e.getMessage(),
							"Alerta");
			// A failed library check does not stop init; ok=false is handed to the controller
			// later through setParameters.
			ok = false;
		} catch (NoClassDefFoundError error) {
			GUIServices
					.getInstance()
					.getMessage()
					.showMessageError(
							"Falha na inicializa\u00E7\u00E3o do componente. \u00C9 necess\u00E1rio reiniciar o navegador"
									+ " para que o sistema funcione normalmente!",
							"Alerta");
			ok = false;
		} catch (Throwable t) {
			// A throwable whose message is null or the text "null" is only printed as a stack
			// trace, so the user sees no alert for it.
			if (t.getMessage() == null
					|| t.getMessage().equalsIgnoreCase("null")) {
				t.printStackTrace();
			} else {
				GUIServices
						.getInstance()
						.getMessage()
						.showMessageError(
								t.getMessage(),
								"Alerta");
			}
			ok = false;
		}

		//Painel inicial
		final GUIInitial guiInitial = new GUIInitial();
		//Mostrar o painel inicial
		setContentPane(guiInitial);

		AbstractIterationController iteraController;
		Parameters params;
		try {
			//Give the param factory
			ParamFactory paramFactory = getParamFactory();
			// The factory must be set on this per-type instance before processApplet below uses
			// the same instance.
			Parameters.getInstance(getAppletType()).setParamFactory(
					paramFactory);

			//Get the controller
			iteraController = getIterationController();
			iteraController.setApplet(this);

			params = Parameters.getInstance(getAppletType());
			params.processApplet(this);
			//Give the tab factory
			iteraController.setTabFactory(getTabFactory());

			//Linka o redador a seus parametros
			iteraController.setParameters(params, ok);

		} catch (NoParameterException e) {
			ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
			CharArrayWriter br = new CharArrayWriter();
			PrintWriter pw = new PrintWriter(br);
			if (appletResourceBundle == null) {
				pw.println(new StringBuffer("Parameter: ").append(e.getParameter()).toString());
				pw.println();
				e.printStackTrace(pw);
				guiInitial.setMessage(br.toString());
			} else {
				// The NO_PARAMETER pattern receives the parameter name as argument 0;
				// INVALID_PARAMETER below also gets the exception message as argument 1.
				Object[] arguments = new Object[] { e.getParameter() };
				pw.println(MessageFormat.format(appletResourceBundle.getString("NO_PARAMETER"),
						arguments));
				pw.println();
				e.printStackTrace(pw);
				guiInitial.setMessage(br.toString());
			}
			return;
		} catch (InvalidParameterException e) {
			ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
			CharArrayWriter br = new CharArrayWriter();
			PrintWriter pw = new PrintWriter(br);
			if (appletResourceBundle == null) {
				pw.println(new StringBuffer("Parameter: ").append(e.getParameter()).toString());
				pw.println();
				e.printStackTrace(pw);
				guiInitial.setMessage(br.toString());
			} else {
				Object[] arguments = new Object[] { e.getParameter(),
						e.getMessage() };
				pw.println(MessageFormat.format(appletResourceBundle.getString("INVALID_PARAMETER"),
						arguments));
				pw.println();
				e.printStackTrace(pw);
				guiInitial.setMessage(br.toString());
			}
			return;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}

//		Tab de configurac restaurada (eventuais alteracos carregas)
		GeneralConfigurationTab.getInstance(getAppletType());

		//Verificar se existem alteracoes nas cores do sistema
		AppletColorChanger colorChanger = (AppletColorChanger) params
				.getParameter(new ParamColors());

		//Alterar as cores do sistemas
		if (colorChanger != null) {
			// Custom colours stay installed only while the main panel is built, and they are
			// restored afterwards on both the success and the failure path.
			colorChanger.installCustomColors();
		}

		try {
			//Mostrar o componente
			guiPrincipal = getGuiPrincipal(iteraController, params);
			setContentPane(guiPrincipal);
		} catch (Throwable t) {
			if (colorChanger != null) {
				colorChanger.restoreSystemColors();
			}
			CharArrayWriter br = new CharArrayWriter();
			PrintWriter pw = new PrintWriter(br);
			t.printStackTrace(pw);
			guiInitial.setMessage(br.toString());
		}
		//Alterar as cores do sistemas
		if (colorChanger != null) {
			colorChanger.restoreSystemColors();
		}

		started = true;

		//Verificar se devera gerar log
		Boolean generateLog = (Boolean) params
				.getParameter(new ParamGenerateLog());
		// The Boolean parameter is passed as is to enable or disable logging.
		Logger.getInstance().setEnabled(generateLog);

		//Alterar o valor da configuracao no servico de configuracao
		GUIServices.getInstance().getAppletConfiguration()
				.reloadConfiguration();
	}

	public boolean isStarted() {
		return started;
	}
	
	/**
	 * On IE with a VM version starting with 1.4, url and target are ignored and the htmlPopUp page
	 * opens in frameName; a malformed htmlPopUp then opens nothing. Elsewhere htmlPopUp and
	 * frameName override the arguments when set. For example, with htmlPopUp null and frameName
	 * "x", url opens in frame x.
	 */
	public void showDocument(URL url, String target) {
		if ("IE".equalsIgnoreCase(getBrowser()) && getJavaVersion().startsWith("1.4")) {
			try {
				getAppletContext().showDocument(new URL(getHtmlPopUp()), getFrameName());
			} catch (MalformedURLException e) {
			}
		} else {
			URL _url = url;
			String _target = target;
			if (getHtmlPopUp() != null) {
				try {
					_url = new URL(getHtmlPopUp());
				} catch (MalformedURLException e) {
				}
			}
			if (getFrameName() != null) {
				_target = getFrameName();
			}
			getAppletContext().showDocument(_url, _target);
		}
	}

	public void setFrameName(String frameName) {
		this.frameName = frameName;
	}
	
	public void setHtmlPopUp(String htmlPopUp) {
		this.htmlPopUp = htmlPopUp; 
	}
	
	public void setBrowser(String browser) {
		this.browser = browser;
	}

	public String getFrameName() {
		return this.frameName;
	}
	

	/**
	 * A malformed url throws before the parameter is changed.
	 */
	public void setJspServer(String url) throws MalformedURLException {
		Parameters parameters = Parameters.getInstance(getAppletType());
	    parameters.setParameter(new ParamServerURL(new URL(url)));
	}
	
	/**
	 * Appends a key=value pair to the global field string, joining pairs with &. For example,
	 * existing "a=1" plus ("b", "2") gives "a=1&b=2", and an empty or null start gives just "b=2".
	 */
	public void addGlobalField(String key, String value) {
		Parameters parameters = Parameters.getInstance(getAppletType());
		String globalFields = (String) parameters.getParameter(new ParamGlobalField());
		String separator = "";
		if (globalFields != null && globalFields.length() > 0) {
			separator = globalFields + "&";
		}
		
		separator += key + "=" + value; 
		parameters.setParameter(new ParamGlobalField(separator));
	}


	/**
	 * Returns the current server URL parameter as text.
	 */
	public String getJspServer() throws MalformedURLException {
		Parameters parameters = Parameters.getInstance(getAppletType());
		URL value = (URL) parameters.getParameter(new ParamServerURL());
		return value.toString();
	}
	
	/**
	 * getServerURL and setServerURL are aliases for getJspServer and setJspServer.
	 */
	public String getServerURL() throws MalformedURLException {
		return getJspServer();
	}
	
	public void setServerURL(String url) throws MalformedURLException {
		setJspServer(url);
	}
	
	public String getHtmlPopUp() {
		return this.htmlPopUp;
	}
	
	public String getBrowser() {
		return this.browser;
	}
	
	/**
	 * Reads java.vm.version rather than java.version; showDocument checks its prefix.
	 */
	private String getJavaVersion() {
		return System.getProperty("java.vm.version");
	}
	
	public JPanel getGuiPrincipal() {
		return guiPrincipal;
	}

	public boolean isEncryptDocument() {
		return encryptDocument;
	}

	public X509CertificateImpl[] getRecipientList() {
		return recipientList;
	}

	public boolean isSignDocument() {
		return signDocument;
	}

	/**
	 * rowId is an index into the sendable records list. A bad index, or any other failure, is
	 * rethrown wrapped in a RuntimeException.
	 */
	public void markDocument(final int rowId) {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					Record record = (Record) l.get(rowId);
					record.setChecked(new Boolean(true));
					((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
				return null;
			}
		});
	}

	/**
	 * The GUI is notified after each record, and an empty list causes no notification. Any failure
	 * is caught and the call returns normally.
	 */
	public void markAllDocuments() {

		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					for (int i = 0; i < l.size(); i++) {
						Record record = (Record) l.get(i);
						record.setChecked(new Boolean(true));
						((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
					}
				} catch (Throwable t) {
				}
				return null;
			}
		});
	}

	/**
	 * Unlike markDocument, a bad index or other failure is caught and the call returns normally.
	 */
	public void unmarkDocument(final int docId) {
		AccessController.doPrivileged(new PrivilegedAction() {			
			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					Record record = (Record) l.get(docId);
					record.setChecked(new Boolean(false));
					((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable t) {
				}
				return null;
			}
		});
	}

	/**
	 * Clears the checked flag and the progress flags of every record: sent, signed and encrypted
	 * for signable records, verified and decrypted for verifiable ones. Any failure ends the loop
	 * quietly.
	 */
	public void resetAllDocuments() {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					for (int i = 0; i < l.size(); i++) {
						Record record = (Record) l.get(i);
						record.setChecked(new Boolean(false));
						if (record instanceof SignableAndEncryptableRecord) {
							((SignableAndEncryptableRecord) record).setSended(false);
							((SignableAndEncryptableRecord) record).setSigned(false);
							((SignableAndEncryptableRecord) record).setEncrypted(false);
						} else if (record instanceof VerifiableAndDecryptableRecord) {
							((VerifiableAndDecryptableRecord) record).setVerified(false);
							((VerifiableAndDecryptableRecord) record).setDecrypted(false);
						}
						((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
					}
				} catch (Throwable t) {
				}
				return null;
			}
		});
	}
	
	/**
	 * Clears the same flags as resetAllDocuments for one index, but rethrows failures wrapped in a
	 * RuntimeException.
	 */
	public void resetDocument(final int docId) {
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					Record record = (Record) l.get(docId);
					record.setChecked(new Boolean(false));
					if (record instanceof SignableAndEncryptableRecord) {
						((SignableAndEncryptableRecord) record).setSended(false);
						((SignableAndEncryptableRecord) record).setSigned(false);
						((SignableAndEncryptableRecord) record).setEncrypted(false);
					} else if (record instanceof VerifiableAndDecryptableRecord) {
						((VerifiableAndDecryptableRecord) record).setVerified(false);
						((VerifiableAndDecryptableRecord) record).setDecrypted(false);
					}
					((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
				return null;
			}
		});
	}

	public void unmarkAllDocuments() {
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				try {
					List l = (List) Parameters.getInstance(getAppletType()).getParameter(
							new ParamSendableSignableRecords());
					for (int i = 0; i < l.size(); i++) {
						Record record = (Record) l.get(i);
						record.setChecked(new Boolean(false));
						((GeneralGUI) guiPrincipal).notifyRecordChangeEvent();
					}
				} catch (Throwable t) {
				}
				return null;
			}
		});
	}

	/**
	 * Any failure while opening the configuration window is caught inside the privileged block.
	 */
	public void showConfiguration() throws NoParameterException,
			InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				try {
					GUIServices.getInstance().getAppletConfiguration()
							.showGUIConfiguration();
				} catch (Throwable t) {
				}
				return null;
			}
		});
	}

	/**
	 * Returns 0 when the controller cannot be obtained or rowCount fails.
	 */
	public int rowCount() {
		return ((Integer) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					AbstractIterationController iteraController = getIterationController();
					return new Integer(iteraController.rowCount());
				} catch (Throwable t) {
				}
				return new Integer(0);
			}
		})).intValue();
	}

	/**
	 * Returns true without touching the card when the configured key store type is not 1.
	 * Otherwise it starts SmartCard if needed and returns true at the first terminal holding a
	 * token. No token, or any failure, gives false.
	 */
	public boolean isTokenPresent() throws CryptokiException {
		return ((Boolean) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					//se estiver configurado não usar token, entrega true sempre.
					if (ConfigurationManager.getInstance().getKeyStoreType() != 1) {
						return Boolean.TRUE;
					}

					if (!SmartCard.isStarted()) {
						SmartCard.start();
					}

					String terminal[] = SmartCard.getTerminals();

					for (int i = 0; i < terminal.length; i++) {
						if (SmartCard.isTokenPresent(terminal[i])) {
							return new Boolean(true);
						}
					}
				} catch (Throwable t) {
				}
				return new Boolean(false);
			}
		})).booleanValue();
	}

	/**
	 * Unlike isTokenPresent, it ignores the key store type. It returns the ATR of the first
	 * terminal with a token, and the fixed "ATR nao encontrado" text when there is no token or a
	 * failure occurs.
	 */
	public String getATR() throws CryptokiException {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					if (!SmartCard.isStarted()) {
						SmartCard.start();
					}
					String atr = "ATR nao encontrado";

					String terminal[] = SmartCard.getTerminals();

					for (int i = 0; i < terminal.length; i++) {
						if (SmartCard.isTokenPresent(terminal[i])) {
							atr = SCBinder.toATRString(SmartCard.getATR(terminal[i]));
							return atr;
						}
					}
					return atr;
				} catch (Throwable t) {
				}
				return "ATR nao encontrado";
			}
		});
	}
}
