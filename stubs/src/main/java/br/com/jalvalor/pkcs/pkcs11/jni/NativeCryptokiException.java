/* Stand-in for the SDK's NativeCryptokiException: the native PKCS#11 library failed. */
package br.com.jalvalor.pkcs.pkcs11.jni;

public class NativeCryptokiException extends Exception {

	public NativeCryptokiException(String message) {
		super(message);
	}
}
