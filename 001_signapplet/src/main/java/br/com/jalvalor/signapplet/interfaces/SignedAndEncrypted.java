package br.com.jalvalor.signapplet.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that deals with signed and/or encrypted records
 */
public interface SignedAndEncrypted {
    ByteSource getSignatureAndEncryption();
    /**
     * Either flag or both can be true for one record.
     */
    boolean isSigned();
    boolean isEncrypted();
}
