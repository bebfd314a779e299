/* Stand-in for the SDK's MultipleItemsException: a key store label that names more than one item. */
package br.com.jalvalor.pkcs.pkcs11.provider;

import java.security.UnrecoverableKeyException;

public class MultipleItemsException extends UnrecoverableKeyException {

	public MultipleItemsException(String message) {
		super(message);
	}
}
