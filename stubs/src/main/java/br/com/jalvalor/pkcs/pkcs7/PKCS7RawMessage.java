/* Stand-in for the SDK's PKCS7RawMessage: plain data content. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public class PKCS7RawMessage extends PKCS7Message {
	private final ByteSource source;

	public PKCS7RawMessage(ByteSource source) throws PKCS7MessageException {
		this.source = source;
	}

	public PKCS7RawMessage(byte[] data) {
		this.source = new ByteArrayByteSource(data);
	}

	public ByteSource getByteSource() {
		return source;
	}

	byte[] getBytes() throws PKCS7MessageException {
		return read(source);
	}

	ContentInfo encode(PKCS7ProviderConfiguration configuration) throws PKCS7MessageException {
		return new ContentInfo(PKCSObjectIdentifiers.data, new DEROctetString(getBytes()));
	}
}
