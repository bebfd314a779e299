/* Stand-in for the SDK's SignerInformation: a signer to add to a message, or one parsed from it. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.Principal;
import java.security.PrivateKey;

import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignerInfo;

public class SignerInformation {
	private final X509Principal issuer;
	private final BigInteger serial;
	private String encryptionAlgorithm = "RSA";
	private String messageDigestAlgorithm = "SHA1";
	private PrivateKey privateKey;
	private AttributeList authenticatedAttributes;
	private AttributeList unauthenticatedAttributes;
	/** The parsed or last encoded signer info. */
	SignerInfo signerInfo;
	/** The signature value (decrypted, for a signed-and-enveloped message). */
	byte[] signature;

	public SignerInformation(Principal issuer, BigInteger serial) {
		this.issuer = X509Principal.getInstance(issuer);
		this.serial = serial;
	}

	SignerInformation(SignerInfo info) {
		IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(info.getSID().getId());
		issuer = new X509Principal(ias.getName());
		serial = ias.getSerialNumber().getValue();
		signerInfo = info;
		signature = info.getEncryptedDigest().getOctets();
		messageDigestAlgorithm = Algorithms.digestName(info.getDigestAlgorithm().getAlgorithm().getId());
		if (info.getAuthenticatedAttributes() != null)
			authenticatedAttributes = new AttributeList(info.getAuthenticatedAttributes());
		if (info.getUnauthenticatedAttributes() != null)
			unauthenticatedAttributes = new AttributeList(info.getUnauthenticatedAttributes());
	}

	public void setEncryptionAlgorithm(String algorithm) {
		encryptionAlgorithm = algorithm;
	}

	public void setMessageDigestAlgorithm(String algorithm) {
		messageDigestAlgorithm = algorithm;
	}

	String getMessageDigestAlgorithm() {
		return messageDigestAlgorithm;
	}

	String getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public void setPrivateKey(PrivateKey key) {
		privateKey = key;
	}

	PrivateKey getPrivateKey() {
		return privateKey;
	}

	public AttributeList getAuthenticatedAttributes() {
		return authenticatedAttributes;
	}

	public void setAuthenticatedAttributes(AttributeList attributes) {
		authenticatedAttributes = attributes;
	}

	public AttributeList getUnauthenticatedAttributes() {
		return unauthenticatedAttributes;
	}

	public X509Principal getIssuer() {
		return issuer;
	}

	public BigInteger getSerialNumber() {
		return serial;
	}

	public byte[] getEncryptedDigest() {
		return signature;
	}

	boolean sameSigner(SignerInformation other) {
		return issuer.equals(other.issuer) && serial.equals(other.serial);
	}
}
