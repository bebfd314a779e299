/* Stand-in for the SDK's "J128" provider: its engines are BouncyCastle's, and its PKCS#12 key store
   gives certificates as X509CertificateImpl. */
package br.com.jalvalor.j128;

import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.Provider;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class J128 extends Provider {
	/** Type, name, and BouncyCastle's name where it differs ("RSA" is PKCS#1 v1.5, as in the JDK). */
	static final String[][] ENGINES = { { "Cipher", "RSA", "RSA/PKCS1" }, { "Cipher", "IDEA" }, { "KeyGenerator", "IDEA" },
			{ "Signature", "SHA1withRSA" }, { "Signature", "SHA224withRSA" }, { "Signature", "SHA256withRSA" },
			{ "Signature", "SHA384withRSA" }, { "Signature", "SHA512withRSA" }, { "Signature", "MD5withRSA" },
			{ "MessageDigest", "SHA-1" }, { "MessageDigest", "SHA-256" }, { "MessageDigest", "SHA-512" } };

	public J128() throws DownloadLibsException {
		super("J128", "1.0", "J128 (stand-in)");
		Service[] engines = engines(this);
		for (int i = 0; i < engines.length; i++)
			putService(engines[i]);
		putService(new Service(this, "KeyStore", "PKCS12", EntryKeyStoreSpi.class.getName(), null, null));
	}

	/** BouncyCastle's engines, to be served by the given provider. */
	public static Service[] engines(Provider provider) {
		Provider bc = new BouncyCastleProvider();
		Service[] engines = new Service[ENGINES.length];
		for (int i = 0; i < ENGINES.length; i++) {
			Service s = bc.getService(ENGINES[i][0], ENGINES[i][ENGINES[i].length - 1]);
			engines[i] = new Service(provider, ENGINES[i][0], ENGINES[i][1], s.getClassName(), null, null);
		}
		return engines;
	}
}
