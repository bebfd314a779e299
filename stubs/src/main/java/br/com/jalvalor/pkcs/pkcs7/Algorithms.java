/* Part of the stand-in for the SDK's PKCS#7 classes: algorithm names and identifiers. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.providerconf.SimpleCipherFactory;

import java.security.GeneralSecurityException;
import java.security.Security;
import java.security.Signature;

import javax.crypto.Cipher;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

class Algorithms {
	private static final String[][] DIGESTS = { { "SHA1", "1.3.14.3.2.26", "SHA-1" },
			{ "SHA224", "2.16.840.1.101.3.4.2.4", "SHA-224" }, { "SHA256", "2.16.840.1.101.3.4.2.1", "SHA-256" },
			{ "SHA384", "2.16.840.1.101.3.4.2.2", "SHA-384" }, { "SHA512", "2.16.840.1.101.3.4.2.3", "SHA-512" },
			{ "MD5", "1.2.840.113549.2.5", "MD5" } };

	static final String RSA_ENCRYPTION = "1.2.840.113549.1.1.1";
	static final String IDEA_CBC = "1.3.6.1.4.1.188.7.1.1.2";

	private static String[] digest(String nameOrOid) throws GeneralSecurityException {
		String key = nameOrOid.replace("-", "").toUpperCase();
		for (int i = 0; i < DIGESTS.length; i++)
			if (DIGESTS[i][0].equals(key) || DIGESTS[i][1].equals(nameOrOid))
				return DIGESTS[i];
		throw new PKCS7MessageException("Algoritmo de hash desconhecido: " + nameOrOid);
	}

	static String digestName(String oid) {
		try {
			return digest(oid)[0];
		} catch (GeneralSecurityException e) {
			return oid;
		}
	}

	static String digestJcaName(String nameOrOid) throws GeneralSecurityException {
		return digest(nameOrOid)[2];
	}

	static AlgorithmIdentifier digestIdentifier(String name) throws GeneralSecurityException {
		return new AlgorithmIdentifier(new ASN1ObjectIdentifier(digest(name)[1]), DERNull.INSTANCE);
	}

	static String signatureName(String digestName, String encryptionAlgorithm) throws GeneralSecurityException {
		return digest(digestName)[0] + "with" + encryptionAlgorithm;
	}

	static String providerName(SimpleCipherFactory factory) {
		if (factory != null)
			return factory.getProviderName();
		return Security.getProvider("J128") != null ? "J128" : null;
	}

	static Signature signature(String algorithm, SimpleCipherFactory factory) throws GeneralSecurityException {
		String provider = providerName(factory);
		return provider == null ? Signature.getInstance(algorithm) : Signature.getInstance(algorithm, provider);
	}

	static Cipher cipher(String transformation, SimpleCipherFactory factory) throws GeneralSecurityException {
		String provider = providerName(factory);
		return provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
	}
}
