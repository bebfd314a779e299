/*
 * Holds the result of checking one signer: the signer certificate, the signer information with its
 * encrypted digest, and the signing date. A record starts out successful with the description
 * "OK". setSignatureException marks it failed and replaces the description with the exception
 * message.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.Date;

public class SignerRecord {
	private X509CertificateImpl certificate;
	private boolean signatureError = false;
	private Date signatureDate;
	private String description;
	private Exception exception;
	private byte[] signature;
	private SignerInformation signerInfo;

	public SignerInformation getSignerInfo() {
		return signerInfo;
	}

	public SignerRecord(X509CertificateImpl certificate, SignerInformation signer, Date signatureDate) {
		this.certificate = certificate;
		// signer must be non-null; its encrypted digest is stored as the signature bytes.
		this.signature = signer.getEncryptedDigest();
		this.signatureDate = signatureDate;
		this.description = "OK";
		this.signerInfo = signer;
	}

	public boolean isSignatureError() {
		return signatureError;
	}

	public X509CertificateImpl getSignerCertificate() {
		return certificate;
	}

	/**
	 * exception must be non-null; its message, which may be null, becomes the description.
	 */
	public void setSignatureException(Exception exception) {
		this.exception = exception;
		signatureError = true;
		description = exception.getMessage();
	}

	public byte[] getSignature() {
		return signature;
	}

	public Date getSignatureDate() {
		return signatureDate;
	}

	public String getDescription() {
		return description;
	}
}
