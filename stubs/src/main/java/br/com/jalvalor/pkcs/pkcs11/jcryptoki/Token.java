/* Stand-in for the SDK's Token: a session with the token stand-in, whose keys and certificates are those
   of a PKCS#12 file; the file's password is the PIN. */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;

public class Token {
	/** CKR_PIN_INCORRECT */
	static final long PIN_INCORRECT = 0xA0;

	private final File file;
	private KeyStore keyStore;
	private char[] pin;
	private boolean inUse;

	Token(File file) {
		this.file = file;
	}

	public void loginUser(char[] pin) throws CryptokiException {
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12", "SUN");
			InputStream in = new FileInputStream(file);
			try {
				ks.load(in, pin);
			} finally {
				in.close();
			}
			keyStore = ks;
			this.pin = (char[]) pin.clone();
		} catch (IOException e) {
			throw new CryptokiException(PIN_INCORRECT, "PIN incorreto");
		} catch (Exception e) {
			throw new CryptokiException(0x05, e.getMessage());
		}
	}

	public void logout() throws CryptokiException {
		keyStore = null;
		pin = null;
	}

	public void use() {
		inUse = true;
	}

	public void release() throws ReleaseWithoutUseException {
		if (!inUse)
			throw new ReleaseWithoutUseException();
		inUse = false;
	}

	public String getLabel() {
		return file.getName();
	}

	/** The keys and certificates on the card, after login. */
	public KeyStore getKeyStore() {
		return keyStore;
	}

	public char[] getPin() {
		return pin;
	}

	public TokenInfo getInfo() {
		return new TokenInfo();
	}

	public static class TokenInfo {
		public Flags getFlags() {
			return new Flags();
		}
	}

	public static class Flags {
		/** CKF_PROTECTED_AUTHENTICATION_PATH: the stand-in takes its PIN from the user. */
		public boolean hasProtectedAuthenticationPath() {
			return false;
		}
	}
}
