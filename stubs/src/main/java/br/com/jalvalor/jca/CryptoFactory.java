/* Stand-in for the SDK's CryptoFactory: JCA engines by name and provider. */
package br.com.jalvalor.jca;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;

public class CryptoFactory {
	private static final CryptoFactory factory = new CryptoFactory();

	public static CryptoFactory getFactory() {
		return factory;
	}

	public KeyStore createKeyStore(String type, String provider) throws KeyStoreException, NoSuchProviderException {
		return KeyStore.getInstance(type, provider);
	}

	public KeyGenerator createKeyGenerator(String algorithm) throws NoSuchAlgorithmException {
		try {
			return KeyGenerator.getInstance(algorithm, "J128");
		} catch (NoSuchProviderException e) {
			return KeyGenerator.getInstance(algorithm);
		}
	}

	public Cipher createCipher(String algorithm, String provider)
			throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
		return Cipher.getInstance(algorithm, provider);
	}

	public Cipher createCipher(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException {
		try {
			return Cipher.getInstance(algorithm, "J128");
		} catch (NoSuchProviderException e) {
			return Cipher.getInstance(algorithm);
		}
	}
}
