/* Stand-in for the SDK's SmartCard (PC/SC): answers from the one reader of the token stand-in; the card's
   ATR is the hex of the system property smartcard.atr. */
package br.com.jalvalor.pkcs.pkcs11.sc;

import br.com.jalvalor.misc.BaseConvertion;

public class SmartCard {
	private static boolean started;

	public static boolean isStarted() {
		return started;
	}

	public static void start() {
		started = true;
	}

	public static String[] getTerminals() {
		return new String[] { SCCryptoki.READER };
	}

	public static boolean isTokenPresent(String terminal) {
		return SCCryptoki.READER.equals(terminal) && new SCCryptoki().getSlot().isTokenPresent();
	}

	public static byte[] getATR(String terminal) {
		return BaseConvertion.fromHex(System.getProperty("smartcard.atr", ""));
	}
}
