/* Stand-in for the SDK's ReleaseWithoutUseException. */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

public class ReleaseWithoutUseException extends Exception {

	public ReleaseWithoutUseException() {
		super("Token liberado sem uso");
	}
}
