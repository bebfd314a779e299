/*
 * Verify-and-decrypt record built from an encoded envelope string held in memory. The constructor
 * decodes the string into sourceBytes, trying hex first and then Base64, so the getters do no
 * loading. The file name shown for it defaults to localContent.txt unless one is given.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.signapplet.exception.VerifiableRecordException;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.IOException;

public class VerifiableAndDecryptableLocalRecord extends
		VerifiableAndDecryptableRecord {

	private String fileName = "localContent.txt";

	public VerifiableAndDecryptableLocalRecord(String envelopedData)
			throws VerifiableRecordException {
		// Delegates with no name, which keeps the default file name.
		this(envelopedData, null);
	}

	/**
	 * The implicit super() call starts the record with no file names, unchecked and not yet
	 * verified.
	 */
	public VerifiableAndDecryptableLocalRecord(String envelopedData,
			String localFileName) throws VerifiableRecordException {
		if (localFileName != null)
			this.fileName = localFileName;

		try {
			// Any input that fromHex accepts is taken as hex, even if it would also be valid
			// Base64; Base64 is tried only after a hex failure. If both fail, a
			// VerifiableRecordException with a localized message is thrown, so no record is ever
			// built with sourceBytes unset.
			sourceBytes = new ByteArrayByteSource(BaseConvertion.fromHex(envelopedData));
		} catch (Throwable e) {
			try {
				sourceBytes = new ByteArrayByteSource(Base64.base64Decode(envelopedData
						.getBytes()));
			} catch (Throwable ee) {
				throw new VerifiableRecordException(AppletResourceBundle
						.getInstance().getString("INVALID_ENVELOPE_ENCODING"));
			}
		}
	}

	public VerifiableAndDecryptable getVerifiable() throws IOException {
		return this;
	}

	public VerifiableAndDecryptable getVerifiable(
			DefaultProcessProgressModel processProgress) throws IOException {
		// sourceBytes is already set by the constructor, so only the progress display is updated.
		processProgress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);

		processProgress.setStatusDescription(AppletResourceBundle
				.getInstance().getString("LOCAL_CONTENT_PROGRESS"));
		return getVerifiable();
	}

	public String getFile() {
		return fileName;
	}
}
