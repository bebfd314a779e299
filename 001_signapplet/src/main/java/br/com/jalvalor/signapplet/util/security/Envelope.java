/*
 * Turns input bytes into PKCS#7 message objects shaped for signing, or for signing and enveloping,
 * following the parameters given at construction. Each public method first obtains a message,
 * either by a PKCS#7 parse with a raw-content fallback (convertSignedMessage) or by the caller's
 * choice (parseMessage). It then applies an options step that converts raw content to the wanted
 * type and refuses types it does not support. The digest-content parameter changes both steps: it
 * turns raw input into a detached signed message over that input and refuses both parsed messages
 * and enveloping.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamDetachedSignature;
import br.com.jalvalor.signapplet.util.param.ParamDigestContent;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.security.GeneralSecurityException;

public class Envelope {
	private Parameters parameters;

	public Envelope(Parameters parameters) {
		this.parameters = parameters;
	}

	/**
	 * DigitalVerificationAndDecryption parses each record through this overload; input that is not
	 * PKCS#7 is accepted as raw content and wrapped as a signed message.
	 */
	public PKCS7Message getSignedMessage(ByteSource inputData)
			throws PKCS7MessageException {
		PKCS7Message returnValue = this.convertSignedMessage(inputData);
		returnValue = this.applySignedOptions(returnValue);
		return returnValue;
	}

	/**
	 * When isRawMessage is true, the input must parse as PKCS#7; a failed parse yields null, which
	 * applySignedOptions refuses as unsupported.
	 */
	public PKCS7Message getSignedMessage(ByteSource inputData,
			boolean isRawMessage) throws PKCS7MessageException {
		PKCS7Message returnValue = this.parseMessage(inputData, isRawMessage);
		returnValue = this.applySignedOptions(returnValue);
		return returnValue;
	}

	public PKCS7Message getSignedAndEnvelopedMessage(ByteSource inputData)
			throws PKCS7MessageException {
		PKCS7Message returnValue = this.convertSignedMessage(inputData);
		returnValue = this.applyEnvelopeOptions(returnValue);
		return returnValue;
	}

	public PKCS7Message getSignedAndEnvelopedMessage(ByteSource inputData,
			boolean isRawMessage) throws PKCS7MessageException {
		PKCS7Message returnValue = this.parseMessage(inputData, isRawMessage);
		returnValue = this.applyEnvelopeOptions(returnValue);
		return returnValue;
	}

	private PKCS7Message applySignedOptions(PKCS7Message pkcs7Message)
			throws PKCS7MessageException {
		if (pkcs7Message instanceof PKCS7RawMessage) {
			pkcs7Message = new PKCS7SignedMessage(pkcs7Message);
		}
		if (pkcs7Message instanceof PKCS7SignedMessage) {
			PKCS7SignedMessage signedMessage = (PKCS7SignedMessage) pkcs7Message;
			// The detached flag is only ever set here, never cleared, so a parsed message that
			// already has it keeps it.
			if (((Boolean) this.parameters
					.getParameter(new ParamDetachedSignature()))) {
				signedMessage.setDetachedSignature(true);
			}
		} else {
			// A signed-and-enveloped message passes through unchanged, and any other type is
			// refused.
			if (!(pkcs7Message instanceof PKCS7SignedAndEnvelopedMessage))
				throw new PKCS7MessageException(AppletResourceBundle
						.getInstance().getString("UNSUPORTED_MESSAGE_ERROR"));
		}
		return pkcs7Message;
	}

	private PKCS7Message applyEnvelopeOptions(PKCS7Message pkcs7Message)
			throws PKCS7MessageException {
		// Digest content is refused before any conversion takes place.
		if (((Boolean) this.parameters.getParameter(new ParamDigestContent()))) {
			throw new PKCS7MessageException(AppletResourceBundle.getInstance()
					.getString("DIGEST_CONTENT_NOT_ALLOWED_FOR_ENCRYPTION"));
		}
		if (pkcs7Message instanceof PKCS7RawMessage) {
			pkcs7Message = new PKCS7SignedAndEnvelopedMessage(pkcs7Message);
		} else if ((pkcs7Message instanceof PKCS7SignedMessage)) {
			// An existing signed message is converted, not wrapped, into the signed-and-enveloped
			// type.
			pkcs7Message = PKCS7SignedAndEnvelopedMessage
					.convertSignedMessage((PKCS7SignedMessage) pkcs7Message);
		} else {
			if (!(pkcs7Message instanceof PKCS7SignedAndEnvelopedMessage))
				throw new PKCS7MessageException(AppletResourceBundle
						.getInstance().getString("UNSUPORTED_MESSAGE_ERROR"));
		}
		return pkcs7Message;
	}

	private PKCS7Message convertSignedMessage(ByteSource inputData)
			throws PKCS7MessageException {
		PKCS7Message returnValue = null;
		Boolean property = (Boolean) this.parameters
				.getParameter(new ParamDigestContent());
		boolean useException = false;
		try {
			returnValue = PKCS7Message.getInstance(inputData);
			// A successful parse with digest content on is an error; the flag lets the catch below
			// rethrow it rather than treat it as a parse failure.
			if (property.booleanValue()) {
				useException = true;
				throw new PKCS7MessageException(
						"DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
			}
		} catch (GeneralSecurityException designedException) {
			if (useException) {
				throw (PKCS7MessageException) designedException;
			}
			// On a parse failure, digest content turns the input into a detached signed message
			// over it; otherwise the input becomes raw content.
			if (property.booleanValue()) {
				PKCS7SignedMessage signedMessage = new PKCS7SignedMessage();
				signedMessage.setDigestContent(inputData);
				signedMessage.setDetachedSignature(true);
				return signedMessage;
			}
			returnValue = new PKCS7RawMessage(inputData);
		}

		return returnValue;
	}

	private PKCS7Message parseMessage(ByteSource inputData, boolean couldBeSigned)
			throws PKCS7MessageException {
		PKCS7Message returnValue = null;
		Boolean property = (Boolean) this.parameters
				.getParameter(new ParamDigestContent());

		boolean useException = false;
		try {
			// When couldBeSigned is true the input is parsed with no fallback; otherwise it is
			// never parsed.
			if (couldBeSigned) {
				returnValue = PKCS7Message.getInstance(inputData);
				if (property.booleanValue()) {
					useException = true;
					throw new PKCS7MessageException(
							"DIGEST_CONTENT_NOT_ALLOWED_COSIGNATURE");
				}
			} else if (!property.booleanValue()) {
				returnValue = new PKCS7RawMessage(inputData);
			} else {
				PKCS7SignedMessage signedMessage = new PKCS7SignedMessage();
				signedMessage.setDigestContent(inputData);
				signedMessage.setDetachedSignature(true);
				return signedMessage;
			}
		} catch (GeneralSecurityException desidnedException) {
			// Other parse failures are swallowed, and null is returned.
			if (useException) {
				throw (PKCS7MessageException) desidnedException;
			}
		}
		return returnValue;
	}
}
