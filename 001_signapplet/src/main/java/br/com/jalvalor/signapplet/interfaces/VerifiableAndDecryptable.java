package br.com.jalvalor.signapplet.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that deals with records that can be verified and decrypted
 */
public interface VerifiableAndDecryptable {
    /**
     * Same accessor as SignableAndEncryptable, so one class can implement both.
     */
    ByteSource getEncoded();
}
