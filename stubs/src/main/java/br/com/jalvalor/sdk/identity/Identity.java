/* Stand-in for the SDK's Identity: a certificate found by the certificate search. */
package br.com.jalvalor.sdk.identity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class Identity {
	private final X509CertificateImpl certificate;

	Identity(X509CertificateImpl certificate) {
		this.certificate = certificate;
	}

	public X509CertificateImpl getCertificate() {
		return certificate;
	}
}
