/* Stand-in for the SDK's SCBinder: keeps the token libraries by ATR. */
package br.com.jalvalor.pkcs.pkcs11.sc;

import br.com.jalvalor.misc.BaseConvertion;

import java.util.Properties;

public class SCBinder {
	private static final SCBinder instance = new SCBinder();
	private final Properties libs = new Properties();

	public static SCBinder getInstance() {
		return instance;
	}

	public void addLibs(URLLibProperties properties) {
		libs.putAll(properties);
	}

	public static String toATRString(byte[] atr) {
		return BaseConvertion.toHex(atr);
	}
}
