/*
 * Keeps one shared recipient list backed by a single GUIRecipientSelection window. showRecipients
 * makes that window visible, and getRecipientList wraps the certificates the window currently
 * holds into Recipient objects.
 */
package br.com.jalvalor.signapplet.gui.implementation;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.entity.Recipient;
import br.com.jalvalor.signapplet.gui.GUIRecipientSelection;
import br.com.jalvalor.signapplet.gui.interfaces.RecipientList;

/**
 * Default recipient selection
 */
public class DefaultRecipientList implements RecipientList {

    /**
     * Created once in the constructor and reused, so certificates chosen in the window persist
     * between calls.
     */
    private GUIRecipientSelection recipientSelection;

    private static DefaultRecipientList instance;

    /**
     * The one shared recipient list, created on the first call.
     */
    public static DefaultRecipientList getInstance() {
        if (instance == null)
            instance = new DefaultRecipientList();
        return instance;
    }

    public GUIRecipientSelection getGUIRecipientSelection() {
        return this.recipientSelection;
    }

    private DefaultRecipientList() {
        this.recipientSelection = new GUIRecipientSelection(null);
    }

    public Recipient[] getRecipientList() {
        X509CertificateImpl[] certificates = this.recipientSelection.getCertificates();
        // Null or no certificates yield an empty array rather than null. For example, three
        // certificates give three Recipients in the same order.
        Recipient[] recipients = new Recipient[0];

        if (certificates != null && certificates.length > 0) {
            recipients = new Recipient[certificates.length];

            for (int i = 0; i < recipients.length; i++) {
                recipients[i] = new Recipient(certificates[i]);
            }
        }

        return recipients;
    }

    public void showRecipients() {
        this.recipientSelection.setVisible(true);
    }

}
