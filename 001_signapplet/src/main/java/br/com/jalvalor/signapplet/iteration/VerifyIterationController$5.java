package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

import java.io.IOException;

/**
 * A record backed by an in-memory verifiable rather than a file.
 */
final class EmptyFileVerifiableRecord extends
		VerifiableAndDecryptableRecord {

	public EmptyFileVerifiableRecord(VerifiableAndDecryptable verifiable) {
		super();
		this.verifiable = verifiable;
	}

	private VerifiableAndDecryptable verifiable;

	/* (non-Javadoc)
	 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getVerifiable()
	 */
	public VerifiableAndDecryptable getVerifiable() throws IOException {
		return this.verifiable;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getVerifiable(br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel)
	 */
	public VerifiableAndDecryptable getVerifiable(
			DefaultProcessProgressModel progressModel) throws IOException {
		// Both overloads return the wrapped verifiable; the progress model is ignored.
		return this.verifiable;
	}

	/* (non-Javadoc)
	 * @see br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord#getFile()
	 */
	public String getFile() {
		// No file backs this record, so the file name is always null.
		return null;
	}
}
