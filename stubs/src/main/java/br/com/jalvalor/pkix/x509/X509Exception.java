/* Stand-in for the SDK's X509Exception. */
package br.com.jalvalor.pkix.x509;

import java.security.GeneralSecurityException;

public class X509Exception extends GeneralSecurityException {

	public X509Exception(String message) {
		super(message);
	}
}
