/* Stand-in for the SDK's BaseConvertion: hex codec. */
package br.com.jalvalor.misc;

import java.util.HexFormat;

public final class BaseConvertion {

	public static String toHex(byte[] data) {
		return HexFormat.of().withUpperCase().formatHex(data);
	}

	/** Throws IllegalArgumentException on odd length or a non-hex character. */
	public static byte[] fromHex(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
