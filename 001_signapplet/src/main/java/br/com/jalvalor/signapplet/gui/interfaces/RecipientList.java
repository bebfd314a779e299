package br.com.jalvalor.signapplet.gui.interfaces;

import br.com.jalvalor.signapplet.entity.Recipient;

/**
 * Interface to manipulate the recipient list
 */
public interface RecipientList {
    /**
     * The default implementation returns an empty array, not null, when there are no certificates.
     */
    Recipient[] getRecipientList();
    void showRecipients();
}
