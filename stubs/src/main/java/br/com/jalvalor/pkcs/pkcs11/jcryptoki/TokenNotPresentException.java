/* Stand-in for the SDK's TokenNotPresentException (CKR_TOKEN_NOT_PRESENT). */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

public class TokenNotPresentException extends CryptokiException {

	public TokenNotPresentException() {
		super(0xE0, "Token nao presente");
	}
}
