package br.com.jalvalor.signapplet.gui.interfaces;

import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;

/**
 * Interface to select a certificate for a determined operation
 */
public interface CertificateSelection {
    /**
     * Returns one reference chosen from certRefs; the default implementation forwards type
     * unchanged.
     */
    CertRef selectCertificate(CertRef[] certRefs, int type)
            throws NoSelectedCertificateException;
}
