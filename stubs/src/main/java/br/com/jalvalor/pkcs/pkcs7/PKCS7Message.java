/* Stand-in for the SDK's PKCS7Message: a PKCS#7 message, built lazily and encoded (signed, encrypted)
   on getEncodedByteSource. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;

import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

public abstract class PKCS7Message {

	/** A SignedData or a signedAndEnvelopedData; anything else throws. */
	public static PKCS7Message getInstance(ByteSource source) throws PKCS7MessageException {
		ContentInfo info;
		try {
			info = ContentInfo.getInstance(read(source));
		} catch (Exception e) {
			throw new PKCS7MessageException("Mensagem PKCS#7 invalida");
		}
		if (info == null)
			throw new PKCS7MessageException("Mensagem PKCS#7 invalida");
		if (PKCSObjectIdentifiers.signedData.equals(info.getContentType()))
			return new PKCS7SignedMessage(info.getContent());
		if (PKCSObjectIdentifiers.signedAndEnvelopedData.equals(info.getContentType()))
			return new PKCS7SignedAndEnvelopedMessage(info.getContent());
		throw new PKCS7MessageException("Tipo de mensagem PKCS#7 nao suportado: " + info.getContentType());
	}

	public ByteSource getEncodedByteSource() throws GeneralSecurityException {
		return getEncodedByteSource(new PKCS7ProviderConfiguration());
	}

	public ByteSource getEncodedByteSource(PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		try {
			return new ByteArrayByteSource(encode(configuration).getEncoded("DER"));
		} catch (java.io.IOException e) {
			throw new PKCS7MessageException(e.getMessage());
		}
	}

	public byte[] getEncoded() throws GeneralSecurityException {
		return read(getEncodedByteSource());
	}

	abstract ContentInfo encode(PKCS7ProviderConfiguration configuration) throws GeneralSecurityException;

	static byte[] read(ByteSource source) throws PKCS7MessageException {
		try {
			ByteSourceStream in = source.getReadStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.readBytes(buffer, 0, buffer.length)) > -1)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (Exception e) {
			throw new PKCS7MessageException(e.getMessage());
		}
	}
}
