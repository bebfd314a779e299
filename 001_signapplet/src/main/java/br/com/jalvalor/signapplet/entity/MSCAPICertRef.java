/*
 * Certificate reference that keeps a KeyStore and an alias instead of a key, passing null to the
 * base constructor.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.KeyStore;
import java.security.PrivateKey;

public class MSCAPICertRef extends CertRef {

	private String alias;
	private KeyStore keyStore;
	
	public MSCAPICertRef(X509CertificateImpl[] certChain, String alias, String provider, KeyStore keyStore) {
		super(certChain, null, provider);
		this.alias = alias;
		this.keyStore = keyStore;
	}

	public PrivateKey getPrivateKey(){
		try{
			// Looks up the key on every call with a null password. Any Throwable, or an unknown
			// alias, yields null.
			return (PrivateKey) this.keyStore.getKey(this.alias, null);
		}catch(Throwable t){
			return null;
		}
	}

}
