/*
 * Shows information and error messages, the error form taking either text or an exception.
 */
package br.com.jalvalor.signapplet.gui.interfaces;

/**
 * Default interface to show messages
 */
public interface Message {
    void showMessageInfo(String title, String message);
    void showMessageError(String title, String message);
    void showMessageError(String title, Exception exception);
}
