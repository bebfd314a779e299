/* Stand-in for the SDK's CertificateSet: the certificates bag of a message. */
package br.com.jalvalor.pkix.x509;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class CertificateSet {
	private final List certificates = new ArrayList();

	public void addCertificate(X509CertificateImpl certificate) {
		if (certificate != null && !certificates.contains(certificate))
			certificates.add(certificate);
	}

	/** The certificate of that issuer (a Principal naming it) and serial number, or null. */
	public X509CertificateImpl getCertificate(Object issuer, BigInteger serial) {
		X509Principal name = X509Principal.getInstance(issuer);
		for (int i = 0; i < certificates.size(); i++) {
			X509CertificateImpl cert = (X509CertificateImpl) certificates.get(i);
			if (cert.getSerialNumber().equals(serial) && cert.getIssuer().equals(name))
				return cert;
		}
		return null;
	}

	public List getCertificateList() {
		return certificates;
	}
}
