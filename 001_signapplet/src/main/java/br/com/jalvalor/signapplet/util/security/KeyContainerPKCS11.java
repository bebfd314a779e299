package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Cryptoki;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.CryptokiException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.ReleaseWithoutUseException;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Slot;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.TokenNotPresentException;
import br.com.jalvalor.pkcs.pkcs11.jni.NativeCryptokiException;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11Provider;
import br.com.jalvalor.pkcs.pkcs11.provider.PKCS11ProviderException;
import br.com.jalvalor.pkcs.pkcs11.sc.SCCryptoki;
import br.com.jalvalor.pkcs.pkcs11.sc.SCTerminalInfo;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Map;

/**
 * Encapsulate and manage the access to the Smart Card container
 */
public class KeyContainerPKCS11 {
    private KeyStore keyStore;

    private PKCS7ProviderConfiguration pkcs7Configuration;

    private Token token;

    private Provider provider;

    private boolean filterFlag = true;

    /**
     * Shared by all instances and filled once by initialize(): terminals by name, loaded cryptoki
     * per terminal, and terminals whose loading failed.
     */
    private static Map terminalsByName;
    private static Map cryptokiByTerminal;
    private static Map failures;
    private static boolean initialized = false;

    /**
     * Set by getSmartCardCryptoki to the last resolved terminal. hasProtectedAuthenticationPath
     * reads it, so a terminal must have been resolved first.
     */
    private static String terminalName;

    static {
        // Scans terminals at class load. An exception thrown here surfaces as
        // ExceptionInInitializerError.
        initialize();
    }

    /**
     * Locates the token of the configured smart card model and logs it out.
     * @throws KeyContainerException
     * @throws UnsatisfiedLinkError
     * @throws TokenNotPresentrException
     */
    public KeyContainerPKCS11() throws KeyContainerException,
            UnsatisfiedLinkError, TokenNotPresentrException {
        // Resolves the configured model to a terminal. After this, the token is logged out before
        // load() calls loginUser.
        if (!initialize()) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
        }
        Slot slot;
        Cryptoki cryptoki;

        String pkcs11Model = ConfigurationManager.getInstance().getPKCS11Model();
        try {
            cryptoki = getSmartCardCryptoki(pkcs11Model);
            if (cryptoki == null) {
                throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED);
            }
            slot = ((SCCryptoki) cryptoki).getSlot(); // pega Slot

            if (slot == null) {
                throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED);
            }

            token = null;
            token = slot.getToken(); // pega Token
            token.logout(); // faz logout
        } catch (TokenNotPresentException e) {
            throw KeyContainerException.createException(KeyContainerException.NO_CARD_SELECTED, e);

        } catch (CryptokiException e) {
            // A return value of 225 maps to TOKEN_NOT_RECOGNIZED, as native failures do; any other
            // value maps to LOGOUT_ERROR.
            if (e.getReturnValue().getValue() == 225) {
                throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);
            }
            throw KeyContainerException.createException(KeyContainerException.LOGOUT_ERROR, e);
        } catch (NativeCryptokiException e) {
            throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED, e);
        }
    }

    /**
     * Check if the token has Protected Authentication Path. If it has the
     * flag, return true; false otherwise.
     *
     * @return true if the token has PAP, false otherwise.
     */
    public boolean hasProtectedAuthenticationPath()
            throws KeyContainerException {
        // Checked before initialize() and the token query. A matching terminal name
        // (case-insensitive) is reported as having PAP and clears filterFlag, which changes later
        // filterPKCS11 calls.
        if(terminalName.toLowerCase().indexOf("zyt") >= 0) {
            filterFlag = false;
            return true;
        }

        if (!initialize()) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
        }

        try {
            return token.getInfo().getFlags().hasProtectedAuthenticationPath();
        } catch (Throwable t) {
            throw KeyContainerException.createException(KeyContainerException.TOKEN_NOT_RECOGNIZED);
        }
    }

    /**
     * Requires load() to have set keyStore and provider. The token is marked in use around the
     * filter; a release without a prior use is ignored.
     */
    public CertRef[] getKeyAndCertificateContainers(int i)
            throws KeyContainerException {
        if (!initialize()) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
        }

        token.use();

        CertRef[] certRefs = null;

        try {
            certRefs = (new CertAndKeyFilter(keyStore, provider.getName()))
                    .filterPKCS11(new AcceptAllFilter(), i, filterFlag);
        } catch (CertAndKeyFilterException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR, ex);
        }

        try {
            token.release();
        } catch (ReleaseWithoutUseException rwue) {
        }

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
        // reseta flag de leitura unica
        CertAndKeyFilter.filterRead = false;

        if (!initialize()) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR);
        }

        try {
            // Login comes before the provider and KeyStore are built over this token.
            token.loginUser(authData);
        } catch (CryptokiException ex) {
            // Return values 0xA0 and 0xA4 map to INVALID_PASSWORD and LOCKED_CARD; every other login
            // failure maps to LOGIN_ERROR.
            if (ex.getReturnValue().getValue() == 0xA0) {
                throw KeyContainerException.createException(KeyContainerException.INVALID_PASSWORD, ex);
            } else if (ex.getReturnValue().getValue() == 0xA4) {
                throw KeyContainerException.createException(KeyContainerException.LOCKED_CARD, ex);
            } else {
                throw KeyContainerException.createException(KeyContainerException.LOGIN_ERROR, ex);
            }
        }

        try {
            provider = new PKCS11Provider(token);
        } catch (PKCS11ProviderException ex) {
            throw KeyContainerException.createException(KeyContainerException.PROVIDER_ERROR, ex);
        }

        // Under JCA, if a provider with the same name is already installed, addProvider leaves it
        // in place and returns -1.
        Security.addProvider(provider);

        String providerName = provider.getName();

        pkcs7Configuration = new PKCS7ProviderConfiguration();
        pkcs7Configuration
                .setSignerInfoSignAssymCipherFactory(new SimpleCipherFactory(
                        providerName));
        pkcs7Configuration
                .setRecipeintInfoDecKeyCipherFactory(new SimpleCipherFactory(
                        providerName));

        // Initialize the KeyStore
        try {
            // The store is loaded with a null stream and password, so its contents come from the
            // token through the provider.
            keyStore = CryptoFactory.getFactory().createKeyStore("pkcs11",
                    providerName);
        } catch (KeyStoreException ex) {
            throw KeyContainerException.createException(KeyContainerException.KEYSTORE_ERROR, ex);
        } catch (NoSuchProviderException ex) {
            throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR, ex);
        }

        try {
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
     * Get the Cryptoki object of a given model.
     *
     * <p>
     * Model - nome do terminal, ou a constante AUTOMATIC, que usa o primeiro
     * terminal com token presente encontrado
     *
     * i.e getSmartCardCryptoki(AppletResourceBundle.getInstance().getString("AUTOMATIC"));
     * </p>
     *
     * @return a SmartCard Cryptoki from the given model, or null if the
     *         terminals could not be initialized.
     * @throws NativeCryptokiException
     * @throws UnsatisfiedLinkError
     * @throws TokenNotPresentrException
     *             thrown when no terminal with a token in it has been found
     */
    public static Cryptoki getSmartCardCryptoki(final String model)
            throws NativeCryptokiException, UnsatisfiedLinkError,
            TokenNotPresentrException {
        // The AUTOMATIC check compares case-insensitively against the localized string. A named
        // terminal that failed before is rethrown with the same stored error, without a new load.
        if (!initialize()) {
            return null;
        }
        SCTerminalInfo sti = null;
        boolean automatic = false;
        if (AppletResourceBundle.getInstance().getString("AUTOMATIC")
                .equalsIgnoreCase(model)) { // tenta usar
            // o primeiro
            // terminal
            // valido
            // encontrado
            automatic = true;
        }
        // busca o terminal pelo nome
        if (!automatic) {
            sti = (SCTerminalInfo) terminalsByName.get(model);
        }
        Cryptoki cryptoki = null;
        if (cryptoki != null) {
            return cryptoki;
        }
        try {
            // verifica se o terminal já não causou erro em tentativa anterior
            if (sti != null && failures.containsKey(sti)) {
                Object ob = failures.get(sti);
                if (ob instanceof NativeCryptokiException) {
                    throw (NativeCryptokiException) ob;
                }
                if (ob instanceof UnsatisfiedLinkError) {
                    throw (UnsatisfiedLinkError) ob;
                }
            }
            if (!automatic) {
                cryptoki = SCCryptoki.load(sti);
            } else {
                // Automatic mode tries terminals in scan order, and the first with a token present
                // wins. Errors from single terminals are printed and skipped, and are not added to
                // failures, because sti is still null.
                SCTerminalInfo[] stis;
                int i = 0;
                boolean found = false;
                // busca terminal válido, e para assim que encontrá-lo
                stis = SCCryptoki.getTerminals();
                // testa se alguma maquina foi encontrada
                if (stis == null || stis.length <= 0) {
                    throw new NativeCryptokiException(AppletResourceBundle
                            .getInstance().getString("NO_ACTIVE_TERMINALS"));
                }
                Slot slot = null;
                // Same as i < stis.length.
                while (!found && i + 1 <= stis.length) {
                    try {
                        cryptoki = SCCryptoki.load(stis[i]);
                        slot = ((SCCryptoki) cryptoki).getSlot();
                        if (slot != null && slot.isTokenPresent()) {
                            found = true;
                            sti = stis[i];
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    i++;
                }

                // TokenNotPresentrException is not caught below, so it is never recorded in
                // failures.
                if (!found) {
                    throw new TokenNotPresentrException(AppletResourceBundle
                            .getInstance().getString("TOKEN_NOT_PRESENT"));
                }
            }
        } catch (NativeCryptokiException nce) {
            if (sti != null) {
                failures.put(sti, nce); // guardar lista negra de terminais que
                // derem erros
            }
            throw nce;
        } catch (UnsatisfiedLinkError ule) {
            if (sti != null) {
                failures.put(sti, ule); // guardar lista negra de terminais que
                // derem erros
            }
            throw ule;
        }
        // terminalName is recorded here for the PAP check in hasProtectedAuthenticationPath.
        cryptokiByTerminal.put(sti, cryptoki);
        terminalName = sti.getTerminalName();
        return cryptoki;
    }

    /**
     * Returns all the available models for the SmartCard cryptoki factory.
     *
     * @return all the available models for the SmartCard cryptoki factory.
     */
    public static String[] getSmartCardModels() {
        if (!initialize()) {
            return null;
        }
        // Only terminals seen by the single scan in initialize() appear. Hashtable gives the names
        // in no fixed order.
        return (String[]) terminalsByName.keySet().toArray(new String[0]);
    }

    /**
     * Scans once. After the first call it always returns true, and terminals attached later are
     * not added.
     */
    private static boolean initialize() {
        if (!initialized) {
            cryptokiByTerminal = new Hashtable();
            terminalsByName = new Hashtable();
            failures = new Hashtable(); // lista negra de terminais que deram
            // erros. nao tenta de novo
            SCTerminalInfo[] stis;
            stis = SCCryptoki.getTerminals();
            SCTerminalInfo sti;
            // No terminals at all may come back as null.
            for (int i = 0; stis != null && i < stis.length; i++) {
                sti = stis[i];
                terminalsByName.put(sti.getTerminalName(), sti);
            }
            initialized = true;
        }
        return initialized;
    }

    /**
     * Same rule as in the MSCAPI container. The last encryption chain found is shared with refs
     * that lack one, otherwise each ref uses its own chain. Each chain needs at least one
     * certificate.
     */
    private void setEncryptCertChains(CertRef[] certRefs) {

        if ((certRefs == null) || (certRefs.length == 0))
            return;

        X509CertificateImpl[] chain = null;
        // procura cadeia[0] de certificados de codificacao
        for (int i = 0; i < certRefs.length; i++) {
            X509CertificateImpl[] certChain = certRefs[i].getCertChain();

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
     * @param cert
     *            certificado a ser verificado
     * @return true se possuir, false se não.
     */
    private boolean isEncryptionCertificate(X509CertificateImpl cert) {
        // True only for dataEncipherment or encipherOnly; no key usage extension gives false.
        X509Extensions ext = cert.getExtensions();
        if (ext.hasExtension(X509KeyUsageExtension.OID)) {
            X509KeyUsageExtension usage = (X509KeyUsageExtension) ext
                    .getExtension(X509KeyUsageExtension.OID);
            return ((usage.isDataEncipherment()) || (usage.isEncipherOnly()));
        }
        return false;
    }

    public String getProviderName() {
        return (provider.getName());
    }
}
