/* Part of the stand-in for the SDK's providers: a key store over the entries of a PKCS#12 file (the JDK's),
   whose certificates come back as X509CertificateImpl. The token and Windows-store stand-ins load it
   from their own file when the project loads them with a null stream. */
package br.com.jalvalor.j128;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

public class EntryKeyStoreSpi extends KeyStoreSpi {
	protected KeyStore store;
	protected char[] storePassword;

	public EntryKeyStoreSpi() {
	}

	/** Over a store already loaded; a null key password means the store's own. */
	public EntryKeyStoreSpi(KeyStore store, char[] storePassword) {
		this.store = store;
		this.storePassword = storePassword;
	}

	public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException {
		// A null stream keeps a store handed to the constructor as it is, unlike the JDK's PKCS#12
		// key store, which starts out empty when loaded from a null stream, as this one also does
		// when it has no store yet.
		if (stream == null && store != null)
			return;
		try {
			store = KeyStore.getInstance("PKCS12", "SUN");
		} catch (Exception e) {
			throw new NoSuchAlgorithmException(e.getMessage());
		}
		store.load(stream, password);
		storePassword = password;
	}

	/** The alias of the underlying store. */
	protected String resolve(String alias) throws KeyStoreException {
		return alias;
	}

	static X509CertificateImpl wrap(Certificate cert) throws KeyStoreException {
		if (cert == null || cert instanceof X509CertificateImpl)
			return (X509CertificateImpl) cert;
		try {
			return new X509CertificateImpl(cert.getEncoded());
		} catch (Exception e) {
			throw new KeyStoreException(e.getMessage());
		}
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
		try {
			return store.getKey(resolve(alias), password == null ? storePassword : password);
		} catch (KeyStoreException e) {
			throw new UnrecoverableKeyException(e.getMessage());
		}
	}

	public Certificate[] engineGetCertificateChain(String alias) {
		try {
			Certificate[] chain = store.getCertificateChain(resolve(alias));
			if (chain == null)
				return null;
			Certificate[] wrapped = new Certificate[chain.length];
			for (int i = 0; i < chain.length; i++)
				wrapped[i] = wrap(chain[i]);
			return wrapped;
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public Certificate engineGetCertificate(String alias) {
		try {
			return wrap(store.getCertificate(resolve(alias)));
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public Date engineGetCreationDate(String alias) {
		try {
			return store.getCreationDate(resolve(alias));
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public Enumeration engineAliases() {
		try {
			return store.aliases();
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public boolean engineContainsAlias(String alias) {
		try {
			return store.containsAlias(resolve(alias));
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public int engineSize() {
		try {
			return store.size();
		} catch (KeyStoreException e) {
			return 0;
		}
	}

	public boolean engineIsKeyEntry(String alias) {
		try {
			return store.isKeyEntry(resolve(alias));
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public boolean engineIsCertificateEntry(String alias) {
		try {
			return store.isCertificateEntry(resolve(alias));
		} catch (KeyStoreException e) {
			return false;
		}
	}

	public String engineGetCertificateAlias(Certificate cert) {
		try {
			return store.getCertificateAlias(cert);
		} catch (KeyStoreException e) {
			return null;
		}
	}

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
		store.setKeyEntry(alias, key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
		store.setKeyEntry(alias, key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
		store.setCertificateEntry(alias, cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException {
		store.deleteEntry(alias);
	}

	public void engineStore(OutputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
			CertificateException {
		try {
			store.store(stream, password);
		} catch (KeyStoreException e) {
			throw new IOException(e.getMessage());
		}
	}

}
