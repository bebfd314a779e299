/* Stand-in for the SDK's RecipientInformation: a key-transport recipient. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.PublicKey;

public class RecipientInformation {
	private final X509Principal issuer;
	private final BigInteger serial;
	private PublicKey publicKey;
	private String encryptionAlgorithm = "RSA";
	byte[] encryptedKey;

	public RecipientInformation(X509CertificateImpl certificate) throws X509Exception {
		this(certificate.getIssuer(), certificate.getSerialNumber());
		publicKey = certificate.getPublicKey();
	}

	RecipientInformation(X509Principal issuer, BigInteger serial) {
		this.issuer = issuer;
		this.serial = serial;
	}

	public void setEncryptionAlgorithm(String algorithm) {
		encryptionAlgorithm = algorithm;
	}

	PublicKey getPublicKey() {
		return publicKey;
	}

	public X509Principal getIssuer() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serial;
	}
}
