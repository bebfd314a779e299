/* Stand-in for the SDK's Cryptoki: a PKCS#11 library. */
package br.com.jalvalor.pkcs.pkcs11.jcryptoki;

public abstract class Cryptoki {
}
