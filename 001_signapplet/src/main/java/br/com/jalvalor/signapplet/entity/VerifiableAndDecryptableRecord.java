/*
 * Common base for records that are to be verified and decrypted. It keeps flags for verification
 * done, verified, decrypted, signed, visible and two error kinds, plus a detailed result object.
 * Subclasses supply the loading and the file name. Only setVerified refreshes the row icon, and
 * the icon is chosen from the error flags, so those flags must be set before setVerified for the
 * icon to show them.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.signapplet.interfaces.VerifiedAndDecrypted;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

import java.io.IOException;

public abstract class VerifiableAndDecryptableRecord extends Record implements
		VerifiableAndDecryptable, VerifiedAndDecrypted {

	protected boolean verificationDone = false;
	protected boolean verified = false;
	protected boolean decrypted = false;
	protected boolean signed = false;
	protected boolean visible = false;
	protected boolean encryptionError = false;
	protected boolean signatureError = false;
	protected VerificationAndDecryptionResult verificationResult;

	/**
	 * The decrypted, signed, visible and error flags always start false; only verificationDone and
	 * verified come from callers.
	 */
	protected VerifiableAndDecryptableRecord(String fileName[],
			boolean checked, boolean verificationDone, boolean verified) {
		super(fileName, checked);
		this.verificationDone = verificationDone;
		this.verified = verified;
	}

	protected VerifiableAndDecryptableRecord(String fileName[],
			boolean checked) {
		this(fileName, checked, false, false);
	}

	protected VerifiableAndDecryptableRecord() {
		this(new String[0], false, false, false);
	}

	public ByteSource getEncoded() {
		return sourceBytes;
	}

	public ByteSource getEncapsuledData() {
		return transformedBytes;
	}

	public abstract VerifiableAndDecryptable getVerifiable() throws IOException;

	public abstract VerifiableAndDecryptable getVerifiable(
			DefaultProcessProgressModel processProgress)
			throws IOException;

	public boolean isVerified() {
		return verified;
	}

	public boolean isDecrypted() {
		return decrypted;
	}

	/**
	 * Marks verification as done whatever the value, so any call moves the icon out of the empty
	 * state.
	 */
	public void setVerified(boolean verified) {
		verificationDone = true;
		this.verified = verified;
		updateIcon();
	}

	/**
	 * Example: setVerified(false) with both error flags false shows verifyok.png, because the
	 * verified value is not consulted; setting signatureError to true before the call gives
	 * verifyfail.png.
	 */
	private void updateIcon() {
		if (!verificationDone)
			image = LoadImages.getImage("empty.png");
		else if (!signatureError && !encryptionError)
			image = LoadImages.getImage("verifyok.png");
		else
			image = LoadImages.getImage("verifyfail.png");
	}

	public void setDecrypted(boolean decrypted) {
		this.decrypted = decrypted;
	}

	/**
	 * Null until a result is set.
	 */
	public VerificationAndDecryptionResult getVerificationAndDecryptionResult() {
		return verificationResult;
	}

	public void setVerificationAndDecryptionResult(
			VerificationAndDecryptionResult verificationAndDecryptionResult) {
		this.verificationResult = verificationAndDecryptionResult;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean b) {
		visible = b;
	}

	public boolean isEncryptionError() {
		return encryptionError;
	}

	/**
	 * Neither error setter refreshes the icon; it changes only at the next setVerified call.
	 */
	public void setEncryptionError(boolean encryptionError) {
		this.encryptionError = encryptionError;
	}

	public void setSignatureError(boolean signatureError) {
		this.signatureError = signatureError;
	}

	public void setSigned(boolean b) {
		signed = b;
	}

	/**
	 * Subclasses return either the given or default name for local content, or the view URL's file
	 * part for remote content.
	 */
	public abstract String getFile();

}
