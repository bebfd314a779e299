/*
 * Holds one implementation of each of five GUI service interfaces (key store password, recipient
 * list, certificate selection, applet configuration and message) and hands them out through
 * getters. The constructor wires in the default implementations. The recipient list comes from
 * DefaultRecipientList's own getInstance, while the other four are created anew for each
 * GUIServices object. getInstance lazily creates one shared GUIServices on its first call.
 */
package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.gui.implementation.DefaultAppletConfiguration;
import br.com.jalvalor.signapplet.gui.implementation.DefaultCertificateSelection;
import br.com.jalvalor.signapplet.gui.implementation.DefaultKeyStorePassword;
import br.com.jalvalor.signapplet.gui.implementation.DefaultMessage;
import br.com.jalvalor.signapplet.gui.implementation.DefaultRecipientList;
import br.com.jalvalor.signapplet.gui.interfaces.AppletConfiguration;
import br.com.jalvalor.signapplet.gui.interfaces.CertificateSelection;
import br.com.jalvalor.signapplet.gui.interfaces.KeyStorePassword;
import br.com.jalvalor.signapplet.gui.interfaces.Message;
import br.com.jalvalor.signapplet.gui.interfaces.RecipientList;

public class GUIServices {

	/**
	 * Created on the first getInstance call and reused afterwards; objects built with the public
	 * constructor are separate from it.
	 */
	private static GUIServices instance;
	
	private KeyStorePassword keyStorePassword;
	
	private RecipientList recipientList;
	
	private CertificateSelection certificateSelection;
	
	private AppletConfiguration appletConfiguration;
	
	private Message message;
	
	public GUIServices() {
		this.keyStorePassword = new DefaultKeyStorePassword();
		// Obtained from the class's getInstance rather than constructed, unlike the other four
		// services.
		this.recipientList = DefaultRecipientList.getInstance();
		this.certificateSelection = new DefaultCertificateSelection();
		this.appletConfiguration = new DefaultAppletConfiguration();
		this.message = new DefaultMessage();
	}
	
	public static GUIServices getInstance() {
		if (instance == null)
			instance = new GUIServices();
		return instance;
	}
	
	/**
	 * @return Returns the keyStorePassword.
	 */
	public KeyStorePassword getKeyStorePassword() {
		return this.keyStorePassword;
	}

	/**
	 * @return Returns the recipientList.
	 */
	public RecipientList getRecipientList() {
		return this.recipientList;
	}

	public CertificateSelection getCertificateSelection() {
		return this.certificateSelection;
	}
	
	/**
	 * @return Returns the appletConfiguration.
	 */
	public AppletConfiguration getAppletConfiguration() {
		return this.appletConfiguration;
	}
	
	public Message getMessage() {
		return message;
	}	
	
}
