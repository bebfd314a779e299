/*
 * Builds PKCS#7 signed, enveloped, or signed-and-enveloped messages for a batch of inputs, using
 * keys from a PKCS11 token, a PKCS12 file or an MSCAPI store chosen by configuration. encode first
 * calls loadCertRefs to open the configured store, ask for passwords and pick one certificate
 * reference. Then, for each input, it creates a base message through Envelope and layers signer
 * and recipient data with addSigner and addRecipients, in the order given by the envelope-order
 * parameter. loadCertRefs sets keyStoreType and the matching container, which addSigner,
 * addRecipients and the final encoding step read later. In encrypt-only mode loadCertRefs is
 * skipped, so keyStoreType keeps whatever it last held (0 on a new instance), and encoding falls
 * to the branch that uses no store provider.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs7.EnvelopedMessageInterface;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.RecipientInformation;
import br.com.jalvalor.pkcs.pkcs7.SignedMessageInterface;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.providerconf.SimpleCipherFactory;
import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.entity.Recipient;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;
import br.com.jalvalor.signapplet.gui.GUICertificateDialog;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamAddCertificatePath;
import br.com.jalvalor.signapplet.util.param.ParamDigestAlgorithm;
import br.com.jalvalor.signapplet.util.param.ParamEnvelopeOrder;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCertificate;
import br.com.jalvalor.signapplet.util.param.ParamRecipientCount;
import br.com.jalvalor.signapplet.util.param.ParamSignTime;
import br.com.jalvalor.signapplet.util.param.ParamTimeSourceDateFormat;
import br.com.jalvalor.signapplet.util.param.ParamTimeSourceDateFormatField;
import br.com.jalvalor.signapplet.util.param.ParamTimeSourceType;
import br.com.jalvalor.signapplet.util.param.ParamTimeSourceURL;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.crypto.SecretKey;

/**
 * Classe que assina e cifra cadeia de bytes de entrada de acordo com as configurações definidas no SignApplet.
 */
public class DigitalSignatureAndEncryption implements DigitalSignatureAndEncryptionInterface {

    // senha para acesso aos certificados e chaves privadas. Caso seja PKCS12, a senha de assinatura deve ser definida
    // aqui
    private char[] password;

    // A senha de cifração será carregada apenas quando for KeyContainerPKCS12
    private char[] encryptionPassword;

    // tipo de repositório de certificados digitais e chaves privadas
    private int keyStoreType;

    // repositório PKCS11
    private KeyContainerPKCS11 pkcs11Container = null;

    // repositório PKCS12
    private KeyContainerPKCS12 pkcs12Container = null;

    // repositório MSCAPI
    private KeyContainerMSCAPI mscapiContainer = null;

    // algoritmo de chave simétrica utilizado na cifração
    private String algorithm = "IDEA";

    /**
     * Returns one encoded message per input, in input order. If a password prompt is cancelled it
     * returns an empty array and produces no messages. Progress is indeterminate while keys load,
     * counts 1..n while messages are built, and goes back to indeterminate for the final status.
     * Missing certificates, a rejected selection and PKCS#7 failures are all raised as
     * KeyContainerException.
     */
    public ByteSource[] encode(SignableAndEncryptable[] encodables, boolean sign, boolean encrypt, Recipient[] p_recipients,
            DefaultProcessProgressModel _progress) throws KeyContainerException,
            UnsatisfiedLinkError, TokenNotPresentrException, CancelOptionException {
        ByteSource[] messages;

        // Indeterminate because the time taken by store loading and password prompts cannot be
        // measured.
        _progress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);

        List<ByteSource> list = new LinkedList<ByteSource>();
        ResourceBundle res = AppletResourceBundle.getInstance();
        CertRef[] refs = null;

        Principal signerIssuer = null;
        BigInteger signerSerial = null;
        PrivateKey signerKey = null;

        X509CertificateImpl[] signerCertChain = null, encrypterCertChain = null;

        // carrega a configuracao do modo do applet
        KeyMode keyMode = KeyMode.getKeyMode(sign, encrypt);

        // Every mode except pure encryption needs a private key and its chain. In encrypt-only
        // mode the signer variables and encrypterCertChain stay null, so addRecipients gets no own
        // certificate to add as a default recipient.
        if (!keyMode.equals(KeyMode.ENCRYPT_MODE)) {

            // carrega dados para assinatura
            try {
                // carrega o array de referencias dos certificados
                refs = loadCertRefs(_progress, keyMode);
                // loadCertRefs returns null only when the user closes a password prompt; finding
                // no certificate gives an empty array instead, which is handled just below.
                if (refs == null) {
                    // nao foi possivel obter a referencia dos certificados. Cancela sem assinar os documentos
                    return new ByteSource[0];
                }
            }
            catch (NoSelectedCertificateException e1) {
                throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e1);
            }

            CertRef ref = null;

            // Checa se existe algum certificado. Abre a caixa de dialogo para selecionar
            // o certificado entre os existentes

            if (refs.length == 1) {
                // caso exita um, apenas seta o valor
                ref = refs[0];
            }
            else if (refs.length == 0) {
                // The store opened but has no certificate with a usable private key for this mode.
                throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
            }
            else {
                // With several candidates the user picks one. The dialog type follows the mode, so
                // self-encryption shows encryption certificates and every other mode shows
                // signature certificates.
                try {
                    if (keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)) {
                        ref = GUIServices.getInstance().getCertificateSelection().selectCertificate(refs, GUICertificateDialog.ENCRYPTION_TYPE);
                    }
                    else {
                        ref = GUIServices.getInstance().getCertificateSelection().selectCertificate(refs, GUICertificateDialog.SIGNATURE_TYPE);
                    }
                    // A null selection means the dialog was dismissed; CancelOptionException
                    // leaves encode without producing any messages.
                    if (ref == null) {
                        throw new CancelOptionException();
                    }
                }
                catch (NoSelectedCertificateException e) {
                    throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, e);
                }
            }

            // In SIGN_AND_SELF_ENCRYPT_MODE the ref comes from combineSelfEncryptRefs, which sets
            // the encryption chain separately from the signing chain. In other modes
            // getEncryptCertChain returns whatever the container stored in the ref.
            signerCertChain = ref.getCertChain();
            encrypterCertChain = ref.getEncryptCertChain();

            // The leaf certificate at index 0 supplies the issuer and serial number that identify
            // the signer in SignerInformation, so the chain must not be empty.
            signerIssuer = signerCertChain[0].getIssuerDN();
            signerSerial = signerCertChain[0].getSerialNumber();
            signerKey = ref.getPrivateKey();

            // apaga senha de assinatura, não mais utilizada
            if (password != null)
                Wiper.wipe(password);
        }

        int length = encodables.length;
        // The bar now counts documents; for 3 inputs the maximum is 3 and the value goes 1, 2, 3
        // across the loop.
        _progress.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        _progress.getProgressBarModel().setMinimum(0);
        _progress.getProgressBarModel().setMaximum(length);

        Parameters parm = Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE);
        // A null order parameter means no explicit ordering. The value "sign-encrypt" means sign
        // the content first and then encrypt it. Any other value means encrypt first and then
        // sign.
        Object paramObject = parm.getParameter(new ParamEnvelopeOrder());
        boolean hasOrder = paramObject != null;

        ByteSource encoded;
        Boolean isP7 = null;

        for (int i = 0; i < encodables.length; i++) {

            // Positions are 1-based for display; at i = 0 of 3 documents the message receives 1
            // and 3.
            Object[] args = { new Integer(i + 1), new Integer(length) };
            _progress.setStatusDescription(MessageFormat.format(res.getString("PROGRESS_MESSAGE"), args));
            _progress.getProgressBarModel().setValue(i + 1);

            encoded = encodables[i].getEncoded();

            // A null isP7 leaves Envelope to decide how to treat the content. A non-null value is
            // passed on explicitly through the overload that takes the flag.
            isP7 = encodables[i].isP7Document();

            PKCS7Message message = null;

            try {

                // Chooses the base message. Sign-only gets a signed message. Encryption with the
                // "sign-encrypt" order also starts as a signed message, because addSigner later
                // wraps it into a new enveloped message. Every other encrypting case starts as a
                // signed-and-enveloped message.
                if (sign && !encrypt) {
                    if (isP7 == null)
                        message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE))
                                .getSignedMessage(encoded);
                    else
                        message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE)).getSignedMessage(
                                encoded, isP7.booleanValue());
                }
                else if (encrypt) {

                    // The order parameter only matters when both operations are requested;
                    // encrypt-only always takes the signed-and-enveloped branch below.
                    if (hasOrder && sign
                            && ((String) paramObject).equalsIgnoreCase("sign-encrypt")) {

                        if (isP7 == null)
                            message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE))
                                    .getSignedMessage(encoded);
                        else
                            message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE))
                                    .getSignedMessage(encoded, isP7.booleanValue());

                    }
                    else {
                        // Reached for encryption with no order, for encryption alone, and for the
                        // encrypt-then-sign order.
                        if (isP7 == null)
                            message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE))
                                    .getSignedAndEnvelopedMessage(encoded);
                        else
                            message = new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE))
                                    .getSignedAndEnvelopedMessage(encoded, isP7.booleanValue());
                    }

                }
                else {
                    // Neither flag is set, so there is nothing to produce.
                    throw KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR);
                }
            }
            catch (PKCS7MessageException e2) {
                throw KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e2);
            }

            // A fresh configuration for each message collects the cipher factories that addSigner
            // and addRecipients install for it.
            PKCS7ProviderConfiguration providerConf = new PKCS7ProviderConfiguration();

            try {
                // adiciona informações para assinatura
                if (!hasOrder) {
                    // With no order parameter, signer and recipients are added to the same
                    // signed-and-enveloped message, and neither call re-encodes it, because both
                    // pass false.
                    if (sign) {
                        message = this.addSigner(message, signerCertChain, signerIssuer, signerSerial, signerKey,
                                providerConf, false);
                    }
                    // adiciona informações para cifração
                    if (encrypt) {
                        message = this.addRecipients(message, p_recipients, encrypterCertChain, providerConf, false);
                    }

                }
                else if (((String) paramObject).equalsIgnoreCase("sign-encrypt")) {
                    // For "sign-encrypt", addSigner receives the encrypt flag. It encodes the
                    // signed message and returns a new signed-and-enveloped message that carries
                    // those bytes as content, and addRecipients then adds recipients to that outer
                    // message. Without encrypt, addSigner returns the same message.
                    if (sign) {
                        message = this.addSigner(message, signerCertChain, signerIssuer, signerSerial, signerKey,
                                providerConf, encrypt);
                    }
                    // adiciona informações para cifração
                    if (encrypt) {
                        message = this.addRecipients(message, p_recipients, encrypterCertChain, providerConf, false);
                    }

                }
                else {
                    // adiciona informações para cifração
                    if (encrypt) {
                        // For the other order, addRecipients receives the sign flag. It encodes
                        // the enveloped message and returns a new signed message wrapping it, and
                        // addSigner then signs that outer message, so the encryption sits inside
                        // the signature.
                        message = this.addRecipients(message, p_recipients, encrypterCertChain, providerConf, sign);
                    }
                    if (sign) {
                        message = this.addSigner(message, signerCertChain, signerIssuer, signerSerial, signerKey,
                                providerConf, false);
                    }
                }
            }
            catch (X509Exception e1) {
                throw KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e1);
            }

            // gera o documento assinado e cifrado de acordo com os parametros e tipo de keystore
            ByteSource bs = null;
            try {

                // Token and MSCAPI stores encode with their container's provider configuration so
                // that private-key operations run in that provider. Any other type uses the
                // default encoding.
                if (keyStoreType == 1)
                    bs = message.getEncodedByteSource(pkcs11Container.getPKCS7ProviderConfiguration());
                else if (keyStoreType == 3) {
                    try {
                        bs = message.getEncodedByteSource(mscapiContainer.getPKCS7ProviderConfiguration());
                    }
                    catch (KeyStoreException kse) {
                        // A KeyStoreException whose message equals, ignoring case, the text "Chave
                        // não encontrada." is treated as the user cancelling. Any other
                        // KeyStoreException is rethrown and then wrapped by the outer catch.
                        if (kse.getMessage().equalsIgnoreCase("Chave não encontrada.")) {
                            throw new CancelOptionException();
                        }
                        else {
                            throw kse;
                        }
                    }

                }
                else {
                    bs = message.getEncodedByteSource();
                    System.out.println("isDetachedSignature: "
                            + ((PKCS7SignedMessage) message).isDetachedSignature());
                }

            }
            catch (GeneralSecurityException e2) {
                // Every security failure while producing the final bytes is reported as a signing
                // error, whatever the mode.
                throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e2);
            }

            // Results are appended in loop order, so output index i matches input index i.
            list.add(bs);
        } // for

        _progress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        _progress.setStatusDescription(res.getString("FINALIZING_SIGNATURE"));

        messages = list.toArray(new ByteSource[0]);

        return messages;
    }

    /**
     * Opens the store named by ConfigurationManager, prompting for passwords as needed, and
     * returns certificate references filtered for the mode. It returns null only when a password
     * prompt is cancelled; an unhandled store type or no matches gives an empty array. It sets
     * keyStoreType, the matching container and the password fields that encode and addSigner read
     * afterwards.
     */
    private CertRef[] loadCertRefs(DefaultProcessProgressModel _progress, KeyMode _keyMode)
        throws KeyContainerException, NoSelectedCertificateException, UnsatisfiedLinkError,
            TokenNotPresentrException, CancelOptionException {

        // obtem recurso de internacionalizacao
        ResourceBundle res = AppletResourceBundle.getInstance();
        // carregando certificado
        _progress.setStatusDescription(res.getString("LOADING_KEYSTORE"));

        // obtem o tipo de keystore
        keyStoreType = ConfigurationManager.getInstance().getKeyStoreType();

        // The first switch creates and loads the container; the second switch below queries it for
        // references.
        switch (keyStoreType) {
            // PKCS11
            case 1:
                // cria o container PKCS11
                pkcs11Container = new KeyContainerPKCS11();
                // obtem a senha do token, caso a mesma nao esteja sendo usa autenticacao via boton no token (SafeNet
                // eToken)
                if (pkcs11Container.hasProtectedAuthenticationPath()) {
                    // autenticacao protegida: usa uma senha vazia
                    password = new char[0];

                }
                else {
                    // The same shared password dialog is reused for every prompt, so its message
                    // and title are set each time before getPassword is called.
                    GUIServices.getInstance().getKeyStorePassword().setMessage(res.getString("KEY_STORE_PASSWORD_MESSAGE"));
                    GUIServices.getInstance().getKeyStorePassword().setTitle(res.getString("KEY_STORE_PASSWORD"));
                    password = GUIServices.getInstance().getKeyStorePassword().getPassword();
                    // A null password means the prompt was cancelled, and encode then returns no
                    // messages.
                    if (password == null)
                        return null;
                }
                // carrega o objeto keystore de acesso ao pkcs11
                pkcs11Container.load(password);

                break;
            // PKCS12
            case 2:
                // cria o container
                pkcs12Container = new KeyContainerPKCS12();

                // PKCS12 may need two passwords in the combined sign and self-encrypt mode; the
                // other modes use one password for both purposes.
                if (_keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)) {
                    // SIGN_AND_SELF_ENCRYPT_MODE

                    // Requisita a senha do disco
                    GUIServices.getInstance().getKeyStorePassword().setMessage(res.getString("KEY_STORE_PASSWORD_MESSAGE"));
                    GUIServices.getInstance().getKeyStorePassword().setTitle(res.getString("KEY_STORE_PASSWORD"));
                    password = GUIServices.getInstance().getKeyStorePassword().getPassword();
                    // Cancelling the first prompt stops loading before needOherPassword is called
                    // with a null password.
                    if (password == null)
                        return null;

                    // Verifica se o pkcs12 necessita cifrar mensagem com outra senha
                    if (pkcs12Container.needOherPassword(password)) {
                        // Requisita a senha de cifração antes de carregar o repositório
                        GUIServices.getInstance().getKeyStorePassword().setMessage(
                                res.getString("KEY_STORE_PASSWORD_MESSAGE"));
                        GUIServices.getInstance().getKeyStorePassword().setTitle(
                                res.getString("KEY_STORE_ENCRYPTION_PASSWORD"));
                        // A second prompt, titled for encryption, appears only when the container
                        // reports that the entered password is not enough.
                        encryptionPassword = GUIServices.getInstance().getKeyStorePassword().getPassword();
                        if (encryptionPassword == null)
                            return null;
                    }
                    else {
                        // Both fields now reference the same array, so anything encode does to
                        // password also affects encryptionPassword.
                        encryptionPassword = password;
                    }
                }
                // Requisito de cifração
                else if (_keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)) {
                    // Requisita a senha do disco
                    GUIServices.getInstance().getKeyStorePassword().setMessage(res.getString("KEY_STORE_PASSWORD_MESSAGE"));
                    // In self-encryption the single prompt is titled for the encryption password,
                    // since only encryption keys are used.
                    GUIServices.getInstance().getKeyStorePassword().setTitle(res.getString("KEY_STORE_ENCRYPTION_PASSWORD"));
                    password = GUIServices.getInstance().getKeyStorePassword().getPassword();
                    if (password == null)
                        return null;
                    // The single password serves as both load password and encryption password for
                    // the container.
                    encryptionPassword = password;
                }

                else {
                    // Requisita a senha do disco
                    GUIServices.getInstance().getKeyStorePassword().setMessage(res.getString("KEY_STORE_PASSWORD_MESSAGE"));
                    GUIServices.getInstance().getKeyStorePassword().setTitle(res.getString("KEY_STORE_PASSWORD"));
                    password = GUIServices.getInstance().getKeyStorePassword().getPassword();
                    if (password == null) {
                        return null;
                    }
                    // Plain signing also uses one password for both arguments of load.
                    encryptionPassword = password;
                }
                // carrega o objeto keystore de acesso ao pkcs12
                pkcs12Container.load(_keyMode, password, encryptionPassword);

                break;
            // MSCAPI is loaded with null and needs no password prompt here.
            case 3:
                // cria o container MSCAPI
                mscapiContainer = new KeyContainerMSCAPI();
                // carrega o objeto keystore de acesso ao MSCAPI
                mscapiContainer.load(null);
                break;
        } // switch

        // obtem o array de referencias dos certificados
        CertRef[] refs = null;

        // An unhandled store type matches no case, so refs stays null and becomes an empty array
        // at the end.
        switch (keyStoreType) {
            case 1:
                // A single query whose filter comes from getCertificateFilter covers every mode
                // except the combined one.
                if (!_keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)) {
                    refs = pkcs11Container
                            .getKeyAndCertificateContainers(getCertificateFilter(_keyMode));
                }
                else {
                    // The combined mode needs both a signature key and an encryption certificate,
                    // so both sets are queried and then reduced to one ref holding both chains.
                    CertRef[] signRefs = pkcs11Container
                            .getKeyAndCertificateContainers(CertAndKeyFilter.SIGNATURE_USE);
                    CertRef[] selfRefs = pkcs11Container
                            .getKeyAndCertificateContainers(CertAndKeyFilter.ENCRYPT_USE);
                    refs = combineSelfEncryptRefs(signRefs, selfRefs);

                }
                break;

            case 2:
                // PKCS12 always uses a single query. For SIGN_AND_SELF_ENCRYPT_MODE,
                // getCertificateFilter matches no explicit case and returns ALL_USE.
                refs = pkcs12Container.getKeyAndCertificateContainers(getCertificateFilter(_keyMode));
                break;

            case 3:
                if (!_keyMode.equals(KeyMode.SIGN_AND_SELF_ENCRYPT_MODE)) {
                    refs = mscapiContainer.getKeyAndCertificateContainers(getCertificateFilter(_keyMode));
                }
                else {
                    CertRef[] signRefs = mscapiContainer
                            .getKeyAndCertificateContainers(CertAndKeyFilter.SIGNATURE_USE);
                    CertRef[] selfRefs = mscapiContainer
                            .getKeyAndCertificateContainers(CertAndKeyFilter.ENCRYPT_USE);
                    refs = combineSelfEncryptRefs(signRefs, selfRefs);
                }
                break;
        }

        // Turning null into an empty array keeps null reserved for a cancelled prompt, which
        // encode checks first.
        if (refs == null) {
            return new CertRef[0];
        }

        return refs;
    }

    /**
     * Gera chave simétrica para cifração de conteúdo conforme algoritmo passado
     * 
     * @param algorithm
     *        algoritmo utilizado
     * @return chave gerada
     * @throws NoSuchAlgorithmException
     *         levantada quando algoritmo não está disponível
     */
    private SecretKey generateSecretKey(String algorithm) throws NoSuchAlgorithmException {
        // Each call produces a new key, and addRecipients calls it once per message, so every
        // message gets its own content key.
        return CryptoFactory.getFactory().createKeyGenerator(algorithm).generateKey();
    }

    /**
     * Puts the recipients built from parameters, led by the default recipient, ahead of the
     * caller's recipients and removes duplicates. For example, a default plus 2 parameter
     * recipients plus 2 caller recipients gives 5 entries before deduplication. If the default has
     * no certificate, the caller's array is returned unchanged, possibly null.
     */
    private Recipient[] mergeRecipients(Recipient[] p_recipients, Recipient p_defaultRecipient)
        throws X509Exception {
        if ((p_defaultRecipient != null) && (p_defaultRecipient.getCertificate() != null)) {
            Recipient[] defaultRecipients = this.buildRecipients(p_defaultRecipient);

            int len1 = defaultRecipients.length;
            if (len1 == 0) {
                return p_recipients;
            }

            int len2 = 0;
            if (p_recipients != null) {
                len2 = p_recipients.length;
            }

            // With no caller recipients, the built list is returned as is, without the duplicate
            // pass.
            if (len2 == 0) {
                return defaultRecipients;
            }
            Recipient[] newRecipients = new Recipient[len1 + len2];
            System.arraycopy(defaultRecipients, 0, newRecipients, 0, len1);
            System.arraycopy(p_recipients, 0, newRecipients, len1, len2);
            // Duplicates can appear when a caller recipient is also the default or one of the
            // parameter recipients.
            return removeDuplicates(newRecipients);

        }
        else {
            return p_recipients;
        }
    }

    /**
     * Keeps the first recipient seen for each getRecipientId key. The result order follows HashMap
     * iteration, not input order, so the default recipient may no longer be first. Null or empty
     * input gives an empty array.
     */
    private Recipient[] removeDuplicates(Recipient[] p_recipients) {
        // remove recipients duplicates

        if ((p_recipients == null) || (p_recipients.length == 0)) {
            return new Recipient[0];
        }
        Map<Object, Object> recipients = new HashMap<Object, Object>();
        for (int i = 0; i < p_recipients.length; i++) {
            if (!recipients.containsKey(p_recipients[i].getRecipientId())) {
                recipients.put(p_recipients[i].getRecipientId(), p_recipients[i]);
            }
        }
        Set<?> entries = recipients.entrySet();
        Iterator<?> iterator = entries.iterator();
        Map.Entry<?, ?> entry;
        Recipient[] result = new Recipient[entries.size()];
        int i = 0;
        while (iterator.hasNext()) {
            entry = (Map.Entry<?, ?>) iterator.next();
            result[i] = (Recipient) entry.getValue();
            i++;
        }
        return result;
    }

    /**
     * Builds an array of the configured recipient count plus one slot for the default recipient.
     * For example, a count of 2 with a default gives 3 slots: slot 0 holds the default and slots 1
     * and 2 are decoded from list entries 0 and 1. The certificate list must hold at least the
     * configured count of entries.
     */
    private Recipient[] buildRecipients(Recipient p_defaultRecipient) throws X509Exception {
        // build recipients list from file parameters

        Integer recipientCount = (Integer) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                new ParamRecipientCount());
        // A missing count parameter is treated as zero parameter recipients.
        if (recipientCount == null) {
            recipientCount = new Integer(0);
        }
        int defaultRecipient = (p_defaultRecipient == null) ? 0 : 1;
        Recipient[] result = new Recipient[recipientCount.intValue() + defaultRecipient];
        // With no default and a count of 0 the array is empty, and the certificate parameter is
        // never read.
        if ((result == null) || (result.length <= 0)) {
            return result;
        }
        ArrayList<?> recipients = (ArrayList<?>) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                new ParamRecipientCertificate());
        if (defaultRecipient > 0) {
            result[0] = p_defaultRecipient;
        }
        for (int i = defaultRecipient; i < result.length; i++) {
            // i - defaultRecipient shifts the slot index back to the list index. Each entry is a
            // Base64 string decoded into DER certificate bytes.
            byte[] content = Base64.base64Decode(((String) recipients.get(i - defaultRecipient)).getBytes());
            result[i] = new Recipient(content, Recipient.DER_ENCODING);
        }
        return result;
    }

    /**
     * Adiciona as informações do signatário da mensagem PKCS#7
     * 
     * @param _message
     *        mensagem de entrada
     * @param _signerCertChain
     *        cadeia do certificado
     * @param _signerIssuer
     *        identificação do emissor do certificado
     * @param _signerSerial
     *        número de série do certificado
     * @param _signerKey
     *        chave privada do signatário
     * @param _providerConf
     *        configuração do provedor
     * @return mensagem assinada
     * @throws KeyContainerException
     *         erro de acesso ao repositório de certificados digitais
     */
    private PKCS7Message addSigner(PKCS7Message _message, X509CertificateImpl[] _signerCertChain, Principal _signerIssuer,
            BigInteger _signerSerial, PrivateKey _signerKey, PKCS7ProviderConfiguration _providerConf, boolean encrypt)
        throws KeyContainerException {
        // se o repositorio for PKCS11 ou MSCAPI, carrega o provedor
        if (keyStoreType == 1) {
            // For PKCS11 and MSCAPI the store's signing cipher factory is copied into the
            // per-message configuration so that the signature is computed by that provider. PKCS12
            // keeps the default factory.
            _providerConf.setSignerInfoSignAssymCipherFactory(pkcs11Container.getPKCS7ProviderConfiguration()
                    .getSignerInfoSignAssymCipherFactory());
        }
        else if (keyStoreType == 3) {
            _providerConf.setSignerInfoSignAssymCipherFactory(mscapiContainer.getPKCS7ProviderConfiguration()
                    .getSignerInfoSignAssymCipherFactory());
        }

        // A signer is identified by issuer and serial number, and the same pair may appear only
        // once per message.
        SignerInformation signer = new SignerInformation(_signerIssuer, _signerSerial);
        // verifica se o signatario ja foi inserido
        if (((SignedMessageInterface) _message).hasSignerInformation(signer)) {
            // The error names the duplicate signer by the common name of its leaf certificate.
            throw new KeyContainerException(AppletResourceBundle.getInstance().getString("SIGNER_ALREDY_INSERTED") + " "
                    + _signerCertChain[0].getSubject().getFirst(X509Principal.COMMON_NAME));
        }

        // define os parametros de assinatura
        signer.setEncryptionAlgorithm(_signerKey.getAlgorithm());
        // Usa o algoritmo de HASH definido no parametro do Applet, ou SHA1 caso nao definido
        String signParam = (String) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                new ParamDigestAlgorithm());
        // A configured digest algorithm is used when present; otherwise SHA1 is used.
        if (signParam != null) {
            signer.setMessageDigestAlgorithm(signParam);
        }
        else {
            signer.setMessageDigestAlgorithm("SHA1");
        }
        signer.setPrivateKey(_signerKey);

        // adiciona os atributos a serem assinados
        AttributeList atList = signer.getAuthenticatedAttributes();
        // The signer may start without authenticated attributes, so a list is created to hold the
        // signing time.
        if (atList == null) {
            atList = new AttributeList();
        }

        Parameters params = Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE);
        // The sign-time parameter is unboxed directly and must be set. A missing time-source type
        // or LOCAL uses the machine clock; any other type asks the remote source, and its failure
        // aborts the signature.
        if (((Boolean) params.getParameter(new ParamSignTime())).booleanValue()) {
            Integer val = (Integer) params.getParameter(new ParamTimeSourceType());
            if ((val == null) || (val.equals(ParamTimeSourceType.LOCAL))) {
                atList.addAttribute(new SigningTimeAttribute(new Date()));
            }
            else {
                atList.addAttribute(new SigningTimeAttribute(this.fetchTimeFromSource()));
            }
        }
        signer.setAuthenticatedAttributes(atList);

        // adiciona o SignerInformation à mensagem
        ((SignedMessageInterface) _message).addSignerInformation(signer);
        // caso nao existam certificados, cria um conjunto de certificados e
        // adiciona o certificado à mensagem
        if (((CertificateContainerInterface) _message).getCertificates() == null) {
            ((CertificateContainerInterface) _message).setCertificateSet(new CertificateSet());
        }
        // The certificate set is created first when the message has none, so that the leaf, or the
        // whole chain, can be stored with the signature.
        this.addCertificates(((CertificateContainerInterface) _message).getCertificates(), _signerCertChain);

        // For sign-then-encrypt, the finished signed message is encoded with the store's provider
        // and becomes the content of a new signed-and-enveloped message, passed with the P7 flag
        // set to false. That new message replaces _message as the result.
        if (encrypt) {
            // gera o documento assinado e cifrado de acordo com os parametros e tipo de keystore
            ByteSource bs = null;
            try {
                if (keyStoreType == 1)
                    bs = _message.getEncodedByteSource(pkcs11Container.getPKCS7ProviderConfiguration());
                else if (keyStoreType == 3) {
                    bs = _message.getEncodedByteSource(mscapiContainer.getPKCS7ProviderConfiguration());
                }
                else {
                    bs = _message.getEncodedByteSource();
                }
                return new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE)).getSignedAndEnvelopedMessage(
                        bs, false);
            }
            catch (GeneralSecurityException e) {
                // An encoding failure here is reported as a signing error, because the signature
                // is computed during encoding.
                throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
            }
        }

        return _message;
    }

    /**
     * Adiciona as informações de cifração da mensagem PKCS#7
     * 
     * @param _message
     *        mensagem de entrada
     * @param _recipients
     *        lista de destinatários
     * @param _recipientCert
     *        cadeia do certificado de cifração próprio
     * @param _providerConf
     *        configuração do provedor
     * @return mensagem assinada e cifrada
     * @throws X509Exception
     *         erro de acesso, uso ou verificação do certificado do signatário
     * @throws KeyContainerException
     *         tipo de algoritmo de cifração incorreto
     */
    private PKCS7Message addRecipients(PKCS7Message _message, Recipient[] _recipients,
            X509CertificateImpl[] _recipientCert, PKCS7ProviderConfiguration _providerConf, boolean sign)
        throws KeyContainerException, X509Exception {
        // Installs the content-encryption cipher factory on the per-message configuration before
        // any recipient is added.
        _providerConf.setSignEnvMsgEncCipherFactory(new SimpleCipherFactory("J128"));
        X509CertificateImpl signerCertificate = null;
        // The leaf of the user's own encryption chain becomes the default recipient, so the sender
        // can also open the message. It stays null without a chain, and mergeRecipients then
        // ignores it.
        if (_recipientCert != null && _recipientCert.length > 0) {
            signerCertificate = _recipientCert[0];
        }
        _recipients = this.mergeRecipients(_recipients, new Recipient(signerCertificate));
        // A null list occurs only when there is no usable default and the caller passed null. The
        // message is then returned with no content key and no recipients.
        if (_recipients != null) {
            // The content is encrypted under a new symmetric key generated with the algorithm
            // field; recipient entries then carry that key to each certificate.
            try {
                ((EnvelopedMessageInterface) _message).setContentEncryption(algorithm, this
                        .generateSecretKey(algorithm), null);
            }
            catch (NoSuchAlgorithmException e) {
                throw KeyContainerException.createException(KeyContainerException.PKCS7_ENCRYPTING_ERROR, e);
            }

            for (int i = 0; i < _recipients.length; i++) {
                RecipientInformation recInfo = new RecipientInformation(_recipients[i].getCertificate());
                // A recipient certificate already present in the message is an error; the message
                // names it by common name.
                if (((EnvelopedMessageInterface) _message).hasRecipientInformation(recInfo)) {
                    throw new KeyContainerException(AppletResourceBundle.getInstance().getString(
                            "RECIPIENT_ALREDY_INSERTED")
                            + " "
                            + _recipients[i].getCertificate().getSubject().getFirst(X509Principal.COMMON_NAME));
                }
                ((EnvelopedMessageInterface) _message).addRecipient(recInfo);
                // The key-transport algorithm follows the recipient's public key type and is set
                // on the same object after it is added.
                recInfo.setEncryptionAlgorithm(_recipients[i].getCertificate().getPublicKey().getAlgorithm());
                if (((CertificateContainerInterface) _message).getCertificates() == null) {
                    ((CertificateContainerInterface) _message).setCertificateSet(new CertificateSet());
                }
                CertificateSet certSet = ((CertificateContainerInterface) _message).getCertificates();
                // Each recipient's certificate is stored in the message, and so is the user's own
                // encryption chain, as addCertificates allows.
                certSet.addCertificate(_recipients[i].getCertificate());
                this.addCertificates(certSet, _recipientCert);
            }
            // For encrypt-then-sign, the enveloped message is encoded and wrapped as the content
            // of a new signed message, which encode then passes to addSigner.
            if (sign) {

                // gera o documento assinado e cifrado de acordo com os parametros e tipo de keystore
                ByteSource bs = null;
                try {
                    if (keyStoreType == 1)
                        bs = _message.getEncodedByteSource(pkcs11Container.getPKCS7ProviderConfiguration());
                    else if (keyStoreType == 3) {
                        bs = _message.getEncodedByteSource(mscapiContainer.getPKCS7ProviderConfiguration());
                    }
                    else {
                        bs = _message.getEncodedByteSource();
                    }

                    return new Envelope(Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE)).getSignedMessage(bs,
                            false);
                }
                catch (GeneralSecurityException e) {
                    throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
                }
            }
        }
        return _message;
    }

    /**
     * Maps a mode to a certificate usage filter: decryption, encryption and self-encryption need
     * encryption certificates, while signing and sign-and-encrypt need signature certificates. Any
     * other mode, such as SIGN_AND_SELF_ENCRYPT_MODE, falls back to ALL_USE.
     */
    private int getCertificateFilter(KeyMode _keyMode) {
        if (_keyMode.equals(KeyMode.DECRYPT_MODE)) {
            return CertAndKeyFilter.ENCRYPT_USE;
        }
        else if (_keyMode.equals(KeyMode.ENCRYPT_MODE)) {
            return CertAndKeyFilter.ENCRYPT_USE;
        }
        else if (_keyMode.equals(KeyMode.SIGN_MODE)) {
            return CertAndKeyFilter.SIGNATURE_USE;
        }
        // Requisito de cifração
        else if (_keyMode.equals(KeyMode.SELF_ENCRYPT_MODE)) {
            return CertAndKeyFilter.ENCRYPT_USE;
        }
        else if (_keyMode.equals(KeyMode.SIGN_AND_ENCRYPT_MODE)) {
            return CertAndKeyFilter.SIGNATURE_USE;
        }
        return CertAndKeyFilter.ALL_USE;
    }

    /**
     * Reduces the signature and encryption candidates to one ref that holds the signing chain and
     * key plus an encryption chain. Both lists must be non-empty, a list with several entries
     * opens a selection dialog, and dismissing a dialog throws CancelOptionException.
     */
    private CertRef[] combineSelfEncryptRefs(CertRef[] signRefs, CertRef[] selfRefs)
        throws NoSelectedCertificateException, KeyContainerException, CancelOptionException {

        CertRef[] selfSignRefs = new CertRef[1];
        if (signRefs == null || signRefs.length == 0) {
            throw KeyContainerException.createException(KeyContainerException.NO_SIGNATURE_CERTIFICATE, null);
        }
        if (selfRefs == null || selfRefs.length == 0) {
            throw KeyContainerException.createException(KeyContainerException.NO_ENCRYPTION_CERTIFICATE, null);
        }

        if (signRefs.length > 1) {
            CertRef signRef = GUIServices.getInstance().getCertificateSelection().selectCertificate(signRefs, GUICertificateDialog.SIGNATURE_TYPE);
            if (signRef == null) {
                throw new CancelOptionException();
            }
            // A selected signature ref is copied into a new CertRef, so the encryption chain is
            // set on the copy rather than on the object returned by the dialog.
            selfSignRefs[0] = new CertRef(signRef.getCertChain(), signRef.getPrivateKey(), signRef.getProvider());
        }
        else {
            // With a single candidate the container's own ref is used directly, so
            // setEncryptCertChain below changes that object.
            selfSignRefs[0] = signRefs[0];
        }

        if (selfRefs.length > 1) {
            CertRef selfRef = GUIServices.getInstance().getCertificateSelection().selectCertificate(selfRefs, GUICertificateDialog.ENCRYPTION_TYPE);
            if (selfRef == null) {
                throw new CancelOptionException();
            }
            // Only the chain of the chosen encryption certificate is used; its private key is not
            // needed for encryption.
            selfSignRefs[0].setEncryptCertChain(selfRef.getCertChain());

        }
        else {
            selfSignRefs[0].setEncryptCertChain(selfRefs[0].getCertChain());

        }
        return selfSignRefs;

    }

    /**
     * Método que adiciona certificados na lista de certificados de acordo com o parâmetro ParamAddCertificatePath
     * 
     * @param _certSet
     *        conjunto de certificados ao qual será adicionado o(s) certificado(s)
     * @param _cert
     *        array de certificados
     */
    private void addCertificates(CertificateSet _certSet, X509CertificateImpl[] _cert) {

        // Does nothing when either argument is null.
        if (_certSet != null && _cert != null) {

            // The certificate-path parameter is unboxed directly and must be set. True adds every
            // certificate of the chain; false adds only the leaf at index 0.
            if (((Boolean) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                    new ParamAddCertificatePath())).booleanValue()) {
                for (int i = 0; i < _cert.length; i++) {
                    _certSet.addCertificate(_cert[i]);
                }
            }
            else {
                _certSet.addCertificate(_cert[0]);
            }
        }
    }

    /**
     * Obtém o tempo de assinatura
     * 
     * @return o valor da data de hora
     */
    private Date fetchTimeFromSource() throws KeyContainerException {

        // Sends the date-format field and the pattern to the configured URL and parses the reply
        // with that same pattern. For field "fmt" and pattern "dd/MM/yyyy HH:mm" the body is
        // "fmt=dd/MM/yyyy%20HH:mm". Any failure, including a missing URL, an I/O error or an
        // unparsable reply, is wrapped as a signing error.
        try {
            URL url = (URL) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                    new ParamTimeSourceURL());
            URLConnection con = url.openConnection();

            // Specify the content type.
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // Enabling output turns an HTTP request into a POST carrying the form body written
            // below.
            con.setDoOutput(true);
            con.setDoInput(true);
            con.setUseCaches(false);

            DataOutputStream printout = new DataOutputStream(con.getOutputStream());
            String dateFormatFieldVal = (String) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                    new ParamTimeSourceDateFormatField());
            String dateFormatVal = (String) Parameters.getInstance(AbstractApplet.SIGN_APPLET_TYPE).getParameter(
                    new ParamTimeSourceDateFormat());
            // necessário para que espaços sejam representados corretamente no servlet
            String encodedDateFormatVal = dateFormatVal.replace(" ", "%20");
            // Send the request data
            printout.writeBytes(dateFormatFieldVal + "=" + encodedDateFormatVal);
            printout.flush();
            printout.close();

            // Get response data.
            DataInputStream input = new DataInputStream(con.getInputStream());

            // The reply is read in 100-byte chunks until read returns -1. Each chunk is decoded
            // with the platform default charset and appended to the date string.
            int bufferSize = 100;
            byte[] buffer = new byte[bufferSize];
            int read = 0;
            String dateStringValue = "";

            while (read >= 0) {
                read = input.read(buffer);
                if (read > 0) {
                    dateStringValue += new String(buffer, 0, read);
                }
            }

            // The reply must match the same pattern that was sent to the server; a mismatch raises
            // ParseException, which the catch below wraps.
            SimpleDateFormat format = new SimpleDateFormat(dateFormatVal);
            return format.parse(dateStringValue);
        }
        catch (Exception e) {
            // sem a data da fonte de tempo a assinatura não é gerada
            throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, e);
        }

    }

}
