/* Stand-in for the SDK's Slot: the one reader of the token stand-in. Its card is the PKCS#12 file named by
   the system property smartcard.token; without that file no token is present. */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

import java.io.File;

public class Slot {

	static File tokenFile() {
		String path = System.getProperty("smartcard.token");
		return path == null ? null : new File(path);
	}

	public boolean isTokenPresent() {
		File f = tokenFile();
		return f != null && f.isFile();
	}

	public Token getToken() throws TokenNotPresentException {
		if (!isTokenPresent())
			throw new TokenNotPresentException();
		return new Token(tokenFile());
	}
}
