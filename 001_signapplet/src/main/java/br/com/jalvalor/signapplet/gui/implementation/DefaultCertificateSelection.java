/*
 * Hands certificate choice to a GUICertificateDialog built from the candidate references and
 * operation type, and returns the reference that dialog reports as selected.
 */
package br.com.jalvalor.signapplet.gui.implementation;

import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;
import br.com.jalvalor.signapplet.gui.GUICertificateDialog;
import br.com.jalvalor.signapplet.gui.interfaces.CertificateSelection;

/**
 * Default {@link CertificateSelection} implementation
 */
public class DefaultCertificateSelection implements CertificateSelection {

    public CertRef selectCertificate(CertRef[] certRefs, int type)
            throws NoSelectedCertificateException {
        // Each call builds a fresh dialog, and a NoSelectedCertificateException from
        // getSelectedCertificate goes straight to the caller.
        return new GUICertificateDialog(certRefs, type).getSelectedCertificate();
    }

}
