/*
 * Implements Message by passing each title and text or exception unchanged to the matching static
 * Util dialog helper.
 */
package br.com.jalvalor.signapplet.gui.implementation;

import br.com.jalvalor.signapplet.gui.interfaces.Message;
import br.com.jalvalor.signapplet.util.Util;

/**
 * Default {@link Message} implementation
 */
public class DefaultMessage implements Message {

    public void showMessageInfo(String title, String message) {
        Util.showMessage(title, message);
    }

    public void showMessageError(String title, String message) {
        Util.showMessageError(title, message);
    }

    /**
     * For the exception overload, Util.showMessageError decides how the exception is turned into
     * text.
     */
    public void showMessageError(String title, Exception exception) {
        Util.showMessageError(title, exception);
    }

}
