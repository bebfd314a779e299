/* Stand-in for the SDK's PKCS7MessageException. */
package br.com.jalvalor.pkcs.pkcs7;

import java.security.GeneralSecurityException;

public class PKCS7MessageException extends GeneralSecurityException {

	public PKCS7MessageException(String message) {
		super(message);
	}
}
