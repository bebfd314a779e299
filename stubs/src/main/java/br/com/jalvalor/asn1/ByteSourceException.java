/* Stand-in for the SDK's ByteSourceException (checked, not an IOException). */
package br.com.jalvalor.asn1;

public class ByteSourceException extends Exception {

	public ByteSourceException(String message) {
		super(message);
	}
}
