/* Stand-in for the SDK's Tools: the hex text of one upload block. */
package br.com.jalvalor.misc;

public final class Tools {

	public static String toHexLine(byte[] block) {
		return BaseConvertion.toHex(block);
	}
}
