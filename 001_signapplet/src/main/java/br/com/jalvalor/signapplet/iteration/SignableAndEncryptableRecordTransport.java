package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;

/**
 * Takes the information of the {@link SignableAndEncryptableRecord} and its
 * signer.
 * 
 * @see SignableAndEncryptableRecord
 * @see #getRecord()
 * @see #getEncryptable()
 */
public class SignableAndEncryptableRecordTransport {
	
	/**
	 * A Certificate Signer (a {@link SignableAndEncryptable} object)
	 * 
	 * @see #getEncryptable()
	 * @see SignableAndEncryptable
	 */
	private SignableAndEncryptable encryptable;

	/**
	 * The record you want to transport.
	 * 
	 * @see #getRecord()
	 */
	private SignableAndEncryptableRecord record;

	
	/**
	 * Both references are stored as given without checks, so either may be null.
	 */
	public SignableAndEncryptableRecordTransport(
			SignableAndEncryptable encryptable,
			SignableAndEncryptableRecord record) {
		super();
		this.encryptable = encryptable;
		this.record = record;
	}

	/**
	 * Gets inside the Certificate Signer object.
	 * 
	 * @return the encryptable object.
	 * 
	 * @see #encryptable
	 */
	SignableAndEncryptable getEncryptable() {
		// Package-private, so only classes in this package read the signer.
		return encryptable;
	}

	/**
	 * Gets inside the SignableAndEncryptableRecord.
	 * 
	 * @return the record.
	 * 
	 * @see #record
	 */
	SignableAndEncryptableRecord getRecord() {
		// Package-private like getEncryptable; returns the stored reference itself.
		return record;
	}
}
