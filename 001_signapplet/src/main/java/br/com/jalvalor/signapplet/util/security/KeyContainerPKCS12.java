/*
 * Loads the PKCS#12 files named by ConfigurationManager into two J128 key stores, one for signing
 * and one for encryption, and lists their key and certificate pairs as CertRef entries. load
 * stores the key mode and both passwords, then reads only the files that mode needs.
 * getKeyAndCertificateContainers uses the same mode and passwords to choose which store to filter
 * and how to fill each entry's encryption chain, so load must come first. needOherPassword works
 * on its own and reports whether the encryption file rejects the password that opens the signing
 * file.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.exception.KeyContainerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

/**
 * Class to encapsulate all access to a PKCS#12 file. Holds the {@link KeyStore}
 * object on hand.
 *
 * The PKCS#12 file for signing is loaded in one container and the PKCS#12
 * file for encryption in another separate container.
 *
 */
public class KeyContainerPKCS12 {
    /**
     * Set only by load, so getKeyAndCertificateContainers throws NullPointerException on
     * keyMode.equals if load has not run.
     */
    private KeyMode keyMode;

    private KeyStore signKeyStore;
    private KeyStore encryptKeyStore;

    private PKCS7ProviderConfiguration pkcs7Configuration = new PKCS7ProviderConfiguration();

    /**
     * Kept from load and passed again to filterPKCS12 for the matching store.
     */
    private char[] signPassword;
    private char[] encryptPassword;

    /**
     * Both stores are created empty here, so a missing J128 provider shows up at construction as
     * NO_PROVIDER_ERROR rather than during load.
     */
    public KeyContainerPKCS12() throws KeyContainerException {

        try {
            signKeyStore = CryptoFactory.getFactory().createKeyStore(
                    "PKCS12", "J128");
            encryptKeyStore = CryptoFactory.getFactory().createKeyStore(
                    "PKCS12", "J128");
        } catch (KeyStoreException ex) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, ex);
        } catch (NoSuchProviderException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR, ex);
        }

    }

    public CertRef[] getKeyAndCertificateContainers(int i)
            throws KeyContainerException {

        CertRef[] certRefs = null;
        CertRef[] encryptCertRefs = null;

        try {
            // The routing matches load. SELF_ENCRYPT and DECRYPT read only the encryption store,
            // SIGN_AND_ENCRYPT and SIGN read only the signing store, and the remaining modes
            // (ENCRYPT_MODE and SIGN_AND_SELF_ENCRYPT_MODE) read both.
            if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)
                    || keyMode.equals(KeyMode.DECRYPT_MODE)) {
                certRefs = (new CertAndKeyFilter(encryptKeyStore, "J128"))
                        .filterPKCS12(new AcceptAllFilter(), encryptPassword, i);
                // a cadeia de codificacao e a propria cadeia
                if (certRefs != null) {
                    for (int j = 0; j < certRefs.length; j++) {
                        certRefs[j].setEncryptCertChain(certRefs[j].getCertChain());
                    }
                }

            } else if (keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE)
                    || keyMode.equals(KeyMode.SIGN_MODE)) {

                certRefs = (new CertAndKeyFilter(signKeyStore, "J128"))
                        .filterPKCS12(new AcceptAllFilter(), signPassword, i);
            } else {
                // entao o processo e assinar e codificar...
                /*
                 * entao existem duas cadeias de certificados, uma para assinar
                 * e outra para codificar. a cadeia de codificacao e injetada
                 * mais a frente nas cadeias de assinatura.
                 */
                encryptCertRefs = (new CertAndKeyFilter(encryptKeyStore, "J128"))
                        .filterPKCS12(new AcceptAllFilter(), encryptPassword, i);
                // The encryption store is filtered first with the same index argument, and a
                // failure in either filter aborts with NO_CERT_KEY_PAIR.
                certRefs = (new CertAndKeyFilter(signKeyStore, "J128"))
                        .filterPKCS12(new AcceptAllFilter(), signPassword, i);
            }

        } catch (CertAndKeyFilterException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, ex);
        }

        // This check comes before pairing, so a null signing list also drops any encryption refs.
        if (certRefs == null)
            return new CertRef[0];

        // Encrypt chains are paired with signing refs by index; encrypt chains beyond the
        // signing list are left out.
        if (encryptCertRefs != null) {
            // Example: three signing refs and two encryption refs give refs 0 and 1 their chains,
            // and ref 2 gets no encryption chain from this loop.
            for (int j = 0; j < encryptCertRefs.length && j < certRefs.length; j++) {
                certRefs[j].setEncryptCertChain(encryptCertRefs[j].getCertChain());
            }
            return (certRefs);
        }

        return (certRefs);
    }

    /**
     * The password arrays are stored by reference, not copied, and are read again by
     * getKeyAndCertificateContainers. Building both File objects opens nothing, so an unused path
     * does no harm.
     */
    public void load(KeyMode keyMode, char signPassword[],
            char encryptPassword[]) throws KeyContainerException {
        // reseta flag de leitura unica
        CertAndKeyFilter.filterRead = false;

    	try {
            this.keyMode = keyMode;
	        this.signPassword = signPassword;
	        this.encryptPassword = encryptPassword;

	        String signfile = ConfigurationManager.getInstance().getPKCS12FileNameSign();
	        String encryptfile = ConfigurationManager.getInstance().getPKCS12FileNameEncrypt();

	        File keyStoreFileSign = new File(signfile);
	        File keyStoreFileEncrypt = new File(encryptfile);

	        // Only the stores the mode needs are read, so a missing file for the unused store
	        // raises no error.
	        if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)
	                || keyMode.equals(KeyMode.DECRYPT_MODE)) {
	            encryptKeyStore.load(new FileInputStream(keyStoreFileEncrypt),
	                    encryptPassword);

	        } else if (keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE)
	                || keyMode.equals(KeyMode.SIGN_MODE)) {

	            signKeyStore.load(new FileInputStream(keyStoreFileSign),
	                    signPassword);

	        } else { // entao o processo eh assinar e codificar...

	            signKeyStore.load(new FileInputStream(keyStoreFileSign),
	                    signPassword);
	            encryptKeyStore.load(new FileInputStream(keyStoreFileEncrypt),
	                    encryptPassword);
	        }

        } catch (NoSuchAlgorithmException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, ex);
        } catch (CertificateException ex) {
            throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, ex);
        } catch (IOException ex) {
            // KeyStore.load reports a wrong PKCS#12 password as IOException, hence
            // PASSWORD_MAY_INVALID. A missing file also lands here, because FileNotFoundException
            // is an IOException.
            throw KeyContainerException.createException(KeyContainerException.PASSWORD_MAY_INVALID, ex);
        }

    }

    /**
     * Returns false when both settings resolve to the same absolute path. Otherwise the signing
     * file must load with the given password, and any failure loading the encryption file with
     * that same password returns true, meaning a second password is needed.
     */
    public boolean needOherPassword(char[] password) throws KeyContainerException {
        String signfile = ConfigurationManager.getInstance().getPKCS12FileNameSign();
        String encryptfile = ConfigurationManager.getInstance().getPKCS12FileNameEncrypt();

        File keyStoreFileSign = new File(signfile);
        File keyStoreFileEncrypt = new File(encryptfile);

        if (keyStoreFileSign.getAbsolutePath().equals(keyStoreFileEncrypt.getAbsolutePath())) {
            // neste caso, irá ser usada a senha para os dois keyStores
            return false;
        }

        FileInputStream encStream = null;
        FileInputStream signStream = null;
        KeyStore ks = null;

        // Both files are opened before any load, so either one missing is reported as
        // PKCS12_FILE_NOT_FOUND.
        try {
            encStream = new FileInputStream(keyStoreFileEncrypt);
            signStream = new FileInputStream(keyStoreFileSign);
            ks = CryptoFactory.getFactory().createKeyStore("PKCS12", "J128");
        } catch (FileNotFoundException e) {
            throw KeyContainerException.createException(KeyContainerException.PKCS12_FILE_NOT_FOUND, e);
        } catch (KeyStoreException e) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, e);
        } catch (NoSuchProviderException e) {
            throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR, e);
        }

        try {
            // A wrong password for the signing file is thrown as PASSWORD_MAY_INVALID, not turned
            // into a true result.
            ks.load(signStream, password);
        } catch (NoSuchAlgorithmException e) {
            throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, e);
        } catch (CertificateException e) {
            throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, e);
        } catch (IOException e) {
            throw KeyContainerException.createException(KeyContainerException.PASSWORD_MAY_INVALID, e);
        }

        // The same KeyStore is loaded again, and the second load replaces the contents of the
        // first.
        try {
            ks.load(encStream, password);
        } catch (Throwable t) {
            return true;
        }

        return false;
    }
}
