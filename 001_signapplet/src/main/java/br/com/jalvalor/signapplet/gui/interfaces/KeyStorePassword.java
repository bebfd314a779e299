package br.com.jalvalor.signapplet.gui.interfaces;

import java.awt.Window;

/**
 * Interface to recovery user's key store password
 */
public interface KeyStorePassword {
    /**
     * Setters take effect on the next getPassword call, which shows the prompt.
     */
    char[] getPassword();
    void setTitle(String title);
    void setMessage(String message);
    void setParent(Window parent);
}
