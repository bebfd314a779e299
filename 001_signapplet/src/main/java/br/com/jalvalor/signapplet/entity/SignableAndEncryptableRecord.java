/*
 * Common base for records that are to be signed and/or encrypted. It keeps signed, encrypted and
 * sent flags and exposes the inherited source and transformed byte sources under interface names.
 * Loading and post-field building are left to subclasses. Each flag setter refreshes the row icon.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.interfaces.SignedAndEncrypted;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

import java.io.IOException;

public abstract class SignableAndEncryptableRecord extends Record implements
		SignableAndEncryptable, SignedAndEncrypted {

	protected boolean signed = false;
	protected boolean encrypted = false;
	protected boolean sended = false;

	/**
	 * The flags are assigned directly without calling updateIcon, so the icon follows them only
	 * after the first setter call.
	 */
	protected SignableAndEncryptableRecord(String fileName[],
			boolean checked, boolean signed, boolean sended, boolean enc) {
		super(fileName, checked);
		this.signed = signed;
		encrypted = enc;
		this.sended = sended;
	}

	protected SignableAndEncryptableRecord(String fileName[], boolean checked) {
		this(fileName, checked, false, false, false);
	}

	protected SignableAndEncryptableRecord() {
		this(new String[0], false, false, false, false);
	}

	public boolean isSigned() {
		return signed;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	public boolean isSended() {
		return sended;
	}

	/**
	 * Subclasses build the form fields for the record at the given position.
	 */
	public abstract String getPostFields(int i);

	/**
	 * Null until a subclass sets it; the subclasses' lazy loaders rely on that null check.
	 */
	public ByteSource getEncoded() {
		return sourceBytes;
	}

	/**
	 * Nothing in this class sets the transformed output.
	 */
	public ByteSource getSignatureAndEncryption() {
		return transformedBytes;
	}

	public abstract SignableAndEncryptable getSignableAndEncryptable()
			throws IOException;

	public abstract SignableAndEncryptable getSignableAndEncryptable(
			DefaultProcessProgressModel processProgress)
			throws IOException;

	public void setSigned(boolean signed) {
		this.signed = signed;
		updateIcon();
	}

	public void setEncrypted(boolean enc) {
		encrypted = enc;
		updateIcon();
	}

	public void setSended(boolean sended) {
		this.sended = sended;
		updateIcon();
	}

	/**
	 * Sent and signed gives "signedsended". Otherwise "signed" or "empty" depending on the signed
	 * flag. The encrypted flag plays no part.
	 */
	private void updateIcon() {
		if (sended && signed) {
			image = LoadImages.getImage("signedsended.png");
		} else if (signed)
			image = LoadImages.getImage("signed.png");
		else
			image = LoadImages.getImage("empty.png");
	}

	public abstract Boolean isP7Document();

}
