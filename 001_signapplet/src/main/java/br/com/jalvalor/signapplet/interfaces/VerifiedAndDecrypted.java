package br.com.jalvalor.signapplet.interfaces;

import br.com.jalvalor.asn1.ByteSource;

/**
 * Interface that deals with verified and/or decrypted records
 */
public interface VerifiedAndDecrypted {
    /**
     * Content left after verification and/or decryption; the two flags tell which steps applied.
     */
    ByteSource getEncapsuledData();
    boolean isVerified();
    boolean isDecrypted();
}
