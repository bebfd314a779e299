/* Stand-in for the SDK's SCCryptoki: the PKCS#11 library of a reader. The stand-in has one reader, whose
   card is the token stand-in (see jcryptoki.Slot). */
package br.com.jalvalor.pkcs.pkcs11.sc;

import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;

public class SCCryptoki extends Cryptoki {
	static final String READER = "Leitora Virtual 0";

	public static SCTerminalInfo[] getTerminals() {
		return new SCTerminalInfo[] { new SCTerminalInfo(READER) };
	}

	public static SCCryptoki load(SCTerminalInfo terminal) throws NativeCryptokiException {
		if (terminal == null || !READER.equals(terminal.getTerminalName()))
			throw new NativeCryptokiException("Leitora desconhecida");
		return new SCCryptoki();
	}

	public Slot getSlot() {
		return new Slot();
	}
}
