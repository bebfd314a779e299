/*
 * Wraps a message bundle that is either loaded from the classpath for a locale or downloaded as a
 * properties file. The most recently built bundle is kept as a shared static instance. On
 * construction, its texts are copied over matching Swing UIManager defaults. getInstance returns
 * null until one of the loading methods has run.
 */
package br.com.jalvalor.signapplet.util.i10n;

import br.com.jalvalor.signapplet.util.net.FileTransfer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import javax.swing.UIManager;

public class AppletResourceBundle extends ResourceBundle {

	private static AppletResourceBundle instance;

	private AppletResourceBundle(ResourceBundle bundle) {
		super();
		// This field is set before the loop because getObject resolves keys through
		// handleGetObject, which reads it.
		this.bundle = bundle;
		Enumeration keys = bundle.getKeys();
		while(keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			Object value = getObject(key);
			Object currentObject = UIManager.get(key);
			// Only keys that UIManager already holds as String values are replaced; any other
			// bundle keys are not added to UIManager.
			if(currentObject != null && currentObject instanceof String) {
				UIManager.put(key, value.toString());
			}
		}
	}
	
	public static AppletResourceBundle getLocalInstance(Locale locale) throws MissingResourceException {
		instance = new AppletResourceBundle(ResourceBundle.getBundle("br.com.jalvalor.signapplet.Messages", locale));
		return instance;
	}
	
	public static AppletResourceBundle getRemoteInstance(Locale locale, URL url) throws MissingResourceException, IOException {
		loadRemote(url);
		return instance;
	}

	public static AppletResourceBundle getInstance() throws MissingResourceException {
		return instance;
	}
	
	private ResourceBundle bundle;
	
	protected Object handleGetObject(String key) {
		return this.bundle.getObject(key);
	}

	/* (non-Javadoc)
	 * @see java.util.ResourceBundle#getKeys()
	 */
	public Enumeration getKeys() {
		return this.bundle.getKeys();
	}
	
	private static void loadRemote(URL url) throws IOException {
		byte[]b = FileTransfer.getInstance().download(url, null);
		ByteArrayInputStream bais = new ByteArrayInputStream(b);
		// The downloaded bytes are read as properties-file text. Assigning instance here is what
		// lets getRemoteInstance return the new bundle.
		instance = new AppletResourceBundle(new PropertyResourceBundle(bais));
	}

}
