/*
 * Adds the data of one signature to CertificateInfo: its bytes, date and description, an error
 * flag, and the PKCS#7 signer information.
 */
package br.com.jalvalor.signapplet.util;

import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.util.Date;

/**
 * Dados de uma assinatura e do seu signatário.
 */
public class SignatureInfo extends CertificateInfo {
	public static final int VALID = 1;
	public static final int INVALID = 2;

	/**
	 * Stored and returned as given, with no copy made.
	 */
	private byte[] signature;
	private Date signatureDate;
	private String description;
	private boolean signatureError;
	private SignerInformation signerInformation;

	public SignatureInfo(X509CertificateImpl certificate, byte[] signature, Date signatureDate, String description,
			boolean signatureError, SignerInformation signerInformation) {
		super(certificate);
		this.signature = signature;
		this.signatureDate = signatureDate;
		this.description = description;
		this.signatureError = signatureError;
		this.signerInformation = signerInformation;
	}

	/**
	 * @return 1 para assinatura válida, 2 para inválida
	 */
	public int getStatus() {
		// Derived only from the error flag: true gives INVALID (2) and false gives VALID (1).
		return signatureError ? INVALID : VALID;
	}

	public String getDescriptionStatus() {
		// Uses the same flag as getStatus, turned into fixed text.
		return signatureError ? "INVALIDA" : "OK";
	}

	public String getDescription() {
		return description;
	}

	public Date getSignatureDate() {
		return signatureDate;
	}

	public byte[] getSignature() {
		return signature;
	}

	public SignerInformation getSignerInformation() {
		return signerInformation;
	}
}
