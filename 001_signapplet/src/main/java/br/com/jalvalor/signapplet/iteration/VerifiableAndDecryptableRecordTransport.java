package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;

/**
 * Provides access to the record that will be verified.
 * 
 * @see VerifiableAndDecryptableRecord 
 * @see VerifiableAndDecryptable
 */
class VerifiableAndDecryptableRecordTransport {
	
	private VerifiableAndDecryptable decryptable;
	
	private VerifiableAndDecryptableRecord record;
	
	/**
	 * Creator of the transport
	 * @param decryptable {@link VerifiableAndDecryptable} object
	 * @param record {@link VerifiableAndDecryptableRecord} information
	 */
	VerifiableAndDecryptableRecordTransport(
			VerifiableAndDecryptable decryptable,
			VerifiableAndDecryptableRecord record) {
		// Both references are stored as given; nulls are accepted.
		super();
		this.decryptable = decryptable;
		this.record = record;
	}
	
	/**
	 * @return the transported record
	 */
	VerifiableAndDecryptableRecord getRecord() {
		// Returns the stored reference itself, not a copy.
		return record;
	}
}
