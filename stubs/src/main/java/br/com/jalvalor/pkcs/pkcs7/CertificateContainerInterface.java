/* Stand-in for the SDK's CertificateContainerInterface. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.CertificateSet;

public interface CertificateContainerInterface {

	CertificateSet getCertificates();

	void setCertificateSet(CertificateSet certificates);
}
