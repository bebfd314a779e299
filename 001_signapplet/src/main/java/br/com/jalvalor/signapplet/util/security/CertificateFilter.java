package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * Instances of implementations of this class are be passed to {@link CertAndKeyFilter} in order to filter certificates. 
 */
public interface CertificateFilter {

    /**
     * Determies whether or not a given certificate must be accepted.
     *
     * @param certificate the certificate to be checked
     * @return true if and only if the certificate must be accepted
     * @throws java.lang.Exception
     */
    boolean accept(X509CertificateImpl certificate) throws Exception;
}
