/* Stand-in for the SDK's PKCS7ContainerMessage: a message that holds another. */
package br.com.jalvalor.pkcs.pkcs7;

public abstract class PKCS7ContainerMessage extends PKCS7Message {
	protected PKCS7Message content;

	/** The content; empty raw content when there is none (a detached signature, or not yet decrypted). */
	public PKCS7Message getSubMessage() {
		return content != null ? content : new PKCS7RawMessage(new byte[0]);
	}
}
