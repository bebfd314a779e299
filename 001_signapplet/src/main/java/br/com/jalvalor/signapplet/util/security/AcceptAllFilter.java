package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

/**
 * A dummy filter that must accept all certificates submitted to it.
 */
public class AcceptAllFilter implements CertificateFilter {
    public boolean accept(X509CertificateImpl certificate) throws Exception {
        return true;
    }
}
