/* Stand-in for the SDK's PKCS11ProviderException. */
package br.com.jalvalor.pkcs.pkcs11.provider;

public class PKCS11ProviderException extends Exception {

	public PKCS11ProviderException(String message) {
		super(message);
	}
}
