/* Stand-in for the SDK's Base64 codec (the JDK's, lenient about line breaks). */
package br.com.jalvalor.misc;

public final class Base64 {

	public static byte[] base64Encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	/** Accepts line breaks; throws IllegalArgumentException on any other garbage. */
	public static byte[] base64Decode(byte[] data) {
		String text = new String(data).replaceAll("[\\r\\n\\t ]", "");
		return java.util.Base64.getDecoder().decode(text);
	}
}
