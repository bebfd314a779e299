package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;

/**
 * Exposes content already held in memory as a VerifiableAndDecryptable.
 */
final class ContentVerifiable implements VerifiableAndDecryptable {
	public ContentVerifiable(ByteSource contentFinal)
	{
		this.contentFinal=contentFinal;
	}

	private ByteSource contentFinal;

	/* (non-Javadoc)
	 * @see br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable#getEncoded()
	 */
	public ByteSource getEncoded()
	{
		// Returns the same ByteSource given to the constructor.
		return contentFinal;
	}
}
