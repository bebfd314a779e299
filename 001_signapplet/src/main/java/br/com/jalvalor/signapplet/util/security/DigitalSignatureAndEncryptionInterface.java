/*
 * Declares one operation that encodes an array of signable-and-encryptable items into byte sources
 * while reporting to a progress model.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.signapplet.entity.Recipient;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

public interface DigitalSignatureAndEncryptionInterface {
	/**
	 * The two flags choose signing and encryption independently, and callers must handle the
	 * declared cancel, token and key-container failures.
	 */
	ByteSource[] encode(SignableAndEncryptable[] signableAndEncryptables,
			boolean isSignatureRequired, boolean isEncryptionRequired,
			Recipient[] recipients, DefaultProcessProgressModel model)
			throws KeyContainerException, UnsatisfiedLinkError,
			TokenNotPresentrException, CancelOptionException;
}
