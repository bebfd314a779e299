/*
 * Wraps the Windows certificate store reached through the J128MSCAPI provider. load registers or
 * reuses that provider, builds a PKCS#7 configuration whose signing and key-decryption cipher
 * factories name it, and opens its "Personal" key store. getKeyAndCertificateContainers then
 * filters that store into CertRef entries and gives each one an encryption chain. Because it reads
 * the keyStore and provider fields that load sets, load must run first. setEncryptCertChains picks
 * each chain from the key usage of the leaf certificates.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.j128.mscapi.J128MSCAPI;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.exception.KeyContainerException;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;

/**
 * Class to encapsulate all access to a M$ API key container. Holds the
 * {@link KeyStore} object on hand.
 */
public class KeyContainerMSCAPI {
    private KeyStore keyStore;

    private PKCS7ProviderConfiguration pkcs7Configuration;

    /**
     * The provider instance whose name is handed to both cipher factories and to CertAndKeyFilter.
     */
    private Provider provider;

    private boolean initialized = true;

    public CertRef[] getKeyAndCertificateContainers(int i)
            throws KeyContainerException {
        CertRef[] certRefs = null;

        try {
            // The int argument goes straight to filterMSCAPI, and a filter failure is rethrown as
            // NO_CERT_KEY_PAIR wrapping the cause.
            certRefs = (new CertAndKeyFilter(keyStore, provider.getName()))
                    .filterMSCAPI(new AcceptAllFilter(), i);
        } catch (CertAndKeyFilterException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, ex);
        }

        // A null result becomes an empty array, so this method never returns null.
        if (certRefs == null)
            return new CertRef[0];

        // decide chave de codificacao
        setEncryptCertChains(certRefs);

        return (certRefs);
    }

    public PKCS7ProviderConfiguration getPKCS7ProviderConfiguration() {
        return (pkcs7Configuration);
    }

    public void load(char[] authData) throws KeyContainerException {
        // The provider is added to Security at most once per JVM, and later loads reuse the
        // registered instance instead of adding a duplicate.
        if (Security.getProvider("J128MSCAPI") == null) {
            provider = new J128MSCAPI();

            Security.addProvider(provider);
        } else {
            provider = Security.getProvider("J128MSCAPI");
        }

        String providerName = provider.getName();

        pkcs7Configuration = new PKCS7ProviderConfiguration();
        pkcs7Configuration
                .setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(
                        providerName));
        pkcs7Configuration
                .setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(
                        providerName));

        try {
            keyStore = CryptoFactory.getFactory().createKeyStore("Personal",
                    "J128MSCAPI");
        } catch (KeyStoreException ex) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, ex);
        } catch (NoSuchProviderException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR, ex);
        }

        try {
            // No stream and no password are supplied, so opening this store needs no
            // authentication data.
            keyStore.load(null, null);
        } catch (IOException ex) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, ex);
        } catch (NoSuchAlgorithmException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, ex);
        } catch (CertificateException ex) {
            throw KeyContainerException.createException(KeyContainerException.CERT_DECODING, ex);
        }
    }

    /**
     * Works in two passes. First, each ref whose leaf certificate allows encryption gets its own
     * chain, and the last such chain is remembered. Second, each ref still without an encrypt
     * certificate gets the remembered chain, or its own chain if none was found. Example: ref A
     * (digitalSignature only) and ref B (dataEncipherment) leave A with B's chain.
     */
    private void setEncryptCertChains(CertRef[] certRefs) {

        if ((certRefs == null) || (certRefs.length == 0))
            return;

        X509CertificateImpl[] chain = null;
        // procura cadeia[0] de certificados de codificacao
        for (int i = 0; i < certRefs.length; i++) {
            X509CertificateImpl[] certChain = certRefs[i].getCertChain();

            // certChain[0] is the leaf, so every chain must hold at least one certificate. If
            // several refs qualify, the last one overwrites chain and is used in the second pass.
            if (isEncryptionCertificate(certChain[0])) {
                chain = certChain;
                certRefs[i].setEncryptCertChain(certChain);
            }
        }
        // preenche cadeia de codificacao em cadeias que os certificados de
        // codificacao nao foram encontrados
        for (int i = 0; i < certRefs.length; i++) {
            if (certRefs[i].getEncryptCert() == null) {
                if (chain != null) {
                    // se há o certificado de codificação, usa-se sua cadeia
                    certRefs[i].setEncryptCertChain(chain);
                } else {
                    // senão, usa-se a cadeia de verificação
                    certRefs[i].setEncryptCertChain(certRefs[i].getCertChain());
                }
            }
        }
    }

    /**
     * Verifica se o certificado tem o par de chaves para codificação,
     * olhando o keyUsage (dataEncipherment ou encipherOnly).
     *
     * @param cert certificado a ser verificado
     * @return true se possuir, false se não.
     */
    private boolean isEncryptionCertificate(X509CertificateImpl cert) {
        X509Extensions ext = cert.getExtensions();
        if (ext.hasExtension(X509KeyUsageExtension.OID)) {
            X509KeyUsageExtension usage = (X509KeyUsageExtension) ext.getExtension(X509KeyUsageExtension.OID);
            return ((usage.isDataEncipherment()) || (usage.isEncipherOnly()));
        }
        // A certificate without a key usage extension never counts as an encryption certificate.
        return false;
    }
}
