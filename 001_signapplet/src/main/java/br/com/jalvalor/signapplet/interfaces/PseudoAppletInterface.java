package br.com.jalvalor.signapplet.interfaces;

import java.net.URL;

/**
 * Pseudo interface that allow actions when the Applet Mode is activated
 */
public interface PseudoAppletInterface {

    /**
     * Matches the Applet.getParameter and AppletContext.showDocument signatures, so callers need
     * no applet object.
     */
    String getParameter(String key);

    void showDocument(URL url, String frame);

    Integer getAppletType();
}
