package br.com.jalvalor.signapplet.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that deals with records that can be signed and encrypted
 */
public interface SignableAndEncryptable {
    ByteSource getEncoded();

    /**
     * Boxed Boolean, unlike the primitive flags on SignedAndEncrypted.
     */
    Boolean isP7Document();
}
