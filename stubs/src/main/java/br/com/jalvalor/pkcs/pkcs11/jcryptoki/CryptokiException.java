/* Stand-in for the SDK's CryptokiException: a PKCS#11 call that returned an error value (CK_RV). */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

public class CryptokiException extends Exception {
	private final long value;

	public CryptokiException(long value, String message) {
		super(message);
		this.value = value;
	}

	public ReturnValue getReturnValue() {
		return new ReturnValue();
	}

	public class ReturnValue {
		public long getValue() {
			return value;
		}
	}
}
