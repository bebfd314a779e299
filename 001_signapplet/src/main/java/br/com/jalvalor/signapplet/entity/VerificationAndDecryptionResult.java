/*
 * Collects the outcome of verifying and/or decrypting a payload: the resulting byte source, the
 * signer records, the recipient and any exception raised. Adding a signer marks the result signed
 * and clears signatureOk if that signer reports a signature error. Setting a recipient marks it
 * encrypted. Both exception setters write the same exception slot, so a later call replaces the
 * earlier exception while each error flag, once set, stays set.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSource;

import java.util.ArrayList;

public class VerificationAndDecryptionResult
    implements OperationResult
{

    public VerificationAndDecryptionResult()
    {
        isSigned = false;
        isEncrypted = false;
        signers = new ArrayList();
        signatureException = false;
        encryptionException = false;
        exception = null;
        recipient = null;
        // Starts true, so isSignatureOK reports true when no signer was ever added; only
        // addSignerRecord clears it, and nothing sets it back.
        signatureOk = true;
    }

    public ByteSource getByteSource()
    {
        return byteSource;
    }

    public Exception getException()
    {
        return exception;
    }

    public boolean hasSignatureError()
    {
        return signatureException;
    }

    public boolean hasEncryptionError()
    {
        return encryptionException;
    }

    public boolean isSigned()
    {
        return isSigned;
    }

    public void setByteSource(ByteSource byteSource)
    {
        this.byteSource = byteSource;
    }

    public void setEncryptionException(Exception exception)
    {
        this.exception = exception;
        encryptionException = true;
    }

    public void setSignatureException(Exception exception)
    {
        this.exception = exception;
        signatureException = true;
    }

    public void addSignerRecord(SignerRecord signer)
    {
        isSigned = true;
        signers.add(signer);
        if(signer.isSignatureError())
            signatureOk = false;
    }

    /**
     * Copies the list into a fresh array in insertion order, so changes to the returned array do
     * not reach the stored signers.
     */
    public SignerRecord[] getSignerList()
    {
        SignerRecord signerList[] = new SignerRecord[signers.size()];
        for(int i = 0; i < signerList.length; i++)
            signerList[i] = (SignerRecord)signers.get(i);

        return signerList;
    }

    public void setRecipient(RecipientRecord recipient)
    {
        isEncrypted = true;
        this.recipient = recipient;
    }

    public boolean isEncrypted()
    {
        return isEncrypted;
    }

    /**
     * Overrides the flag setRecipient sets as a side effect, without touching the stored
     * recipient.
     */
    public void setEncrypted(boolean encrypted)
    {
        isEncrypted = encrypted;
    }

    /**
     * Overrides the flag addSignerRecord sets; setSigned(false) leaves the signer list and
     * signatureOk as they were.
     */
    public void setSigned(boolean signed)
    {
        isSigned = signed;
    }

    public boolean isSignatureOK()
    {
        return signatureOk;
    }

    private boolean isSigned;
    private boolean isEncrypted;
    private ByteSource byteSource;
    private ArrayList signers;
    private boolean signatureOk;
    private boolean signatureException;
    private boolean encryptionException;
    private Exception exception;
    private RecipientRecord recipient;
}
