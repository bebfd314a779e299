/*
 * Stores a title, message and parent window, and pushes them into the static GUIKeyStorePassword
 * settings when a password is requested.
 */
package br.com.jalvalor.signapplet.gui.implementation;

import br.com.jalvalor.signapplet.gui.GUIKeyStorePassword;
import br.com.jalvalor.signapplet.gui.interfaces.KeyStorePassword;

import java.awt.Window;

/**
 * Default {@link KeyStorePassword} implementation
 */
public class DefaultKeyStorePassword implements KeyStorePassword {

    private String title;
    private String message;
    private Window parentWindow;

    public char[] getPassword() {
        // These settings are static on GUIKeyStorePassword, so they are rewritten before each
        // recovery call.
        GUIKeyStorePassword.setGUITitle(title);
        GUIKeyStorePassword.setMessage(message);
        GUIKeyStorePassword.setParentComponent(parentWindow);
        return GUIKeyStorePassword.recoverPassword();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setParent(Window parentWindow) {
        this.parentWindow = parentWindow;
    }

}
