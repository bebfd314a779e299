/*
 * Answers a challenge. It loads the configured key store, settles on one certificate/key pair,
 * encrypts the Base64-decoded challenge with that private key and returns the result in Base64.
 * respondChallenge drives the progress model, then calls loadCertificates and then buildResponse.
 * loadCertificates sets keyStoreType, password and the matching container, and buildResponse reads
 * keyStoreType and pkcs11Container, so this order must hold. The certificate chosen last is kept
 * for getUserCert.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.exception.NoSelectedCertificateException;
import br.com.jalvalor.signapplet.gui.GUICertificateDialog;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.ResourceBundle;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class ChallengeRespondent {

    /**
     * Password from the prompt, or empty for a protected authentication path. It is wiped once the
     * key has been obtained.
     */
    private char[] password;
    /**
     * 1 means PKCS#11, 2 means PKCS#12 and 3 means MSCAPI, as read from ConfigurationManager.
     */
    private int keyStoreType;

    private KeyContainerPKCS11 pkcs11Container = null;
    private KeyContainerPKCS12 pkcs12Container = null;
    private KeyContainerMSCAPI mscapiContainer = null;
    /**
     * Cleared at the start of every call, so a failed call leaves getUserCert returning null.
     */
    private X509CertificateImpl userCert;

    public ChallengeRespondent() {
    }

    public String respondChallenge(String challenge, DefaultProcessProgressModel processModel)
            throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException, CancelOptionException {
        String ret = "";
        userCert = null;
        processModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        ResourceBundle resourceBundle = AppletResourceBundle.getInstance();
        CertRef[] certRefList = null;
        certRefList =
            loadCertificates(processModel, true);
        // Null means the password prompt was cancelled, and the caller then receives an empty
        // string.
        if (certRefList == null) {
            return ret;
        }
        CertRef refToUse = null;
        // A single pair is used without asking. No pairs raises NO_CERT_KEY_PAIR, and several
        // pairs open the selection dialog, where a null choice is a cancellation.
        if (certRefList.length == 1) {
            refToUse = certRefList[0];
        } else if (certRefList.length == 0) {
            throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
        } else {
            try {
            	/*se null=>cancelado*/
                refToUse = GUIServices.getInstance().getCertificateSelection().selectCertificate(certRefList, GUICertificateDialog.SIGNATURE_TYPE);
                if (refToUse == null) {
                	throw new CancelOptionException();
                }
            } catch (NoSelectedCertificateException ex) {
                throw KeyContainerException.createException(KeyContainerException.NO_CERT_SELECTED, ex);
            }
        }
        userCert = (X509CertificateImpl) (refToUse.getCert());
        PrivateKey authKey = refToUse.getPrivateKey();
        // Wiped here because the private key has already been obtained from the store.
        if (null != password) {
            Wiper.wipe(password);
        }
        processModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
        processModel.getProgressBarModel().setMinimum(0);
        processModel.getProgressBarModel().setMaximum(1);
        processModel.setStatusDescription(resourceBundle.getString("BUILDING_RESPONSE"));
        // Errors from building the response are mapped to KeyContainerException codes. A
        // SignatureException or other exception whose message equals "Chave não encontrada.",
        // ignoring case, becomes a CancelOptionException instead.
        try {
            ret = buildResponse(challenge, authKey);
            
        }
        catch (InvalidKeyException ex) {
        	ex.printStackTrace();
        	throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, ex);
        }
        catch (NoSuchAlgorithmException ex) {
         	throw KeyContainerException.createException(KeyContainerException.NO_ALGORITHM, ex);
        }
        catch (NoSuchProviderException ex) {
         	throw KeyContainerException.createException(KeyContainerException.NO_PROVIDER_ERROR, ex);
        }
        catch (SignatureException ex) {
            ex.printStackTrace();
        	/*cancelado*/
        	if ("Chave não encontrada.".equalsIgnoreCase(ex.getMessage())) {
        		throw new CancelOptionException();
        	} else {
        		throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, ex);
        	}
        }
        catch (InvalidAlgorithmParameterException ex) {
        	ex.printStackTrace();
        	throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, ex);
        }
         catch (Exception ex) {
        	ex.printStackTrace();
        	/*cancelado*/
        	if ("Chave não encontrada.".equalsIgnoreCase(ex.getMessage())) {
        		throw new CancelOptionException();
        	} else {
        		throw KeyContainerException.createException(KeyContainerException.PKCS7_SIGNING_ERROR, ex);
        	}
        }
        // The determinate bar has range 0..1, so setting it to 1 marks the single step as done.
        processModel.getProgressBarModel().setValue(1);
        
        processModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
        processModel.setStatusDescription(resourceBundle.getString("RESPONSE_BUILT"));
        return ret;
    }

    private CertRef[] loadCertificates(DefaultProcessProgressModel processModel,boolean showCerts)
        throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException {
        ResourceBundle resourceBundle = AppletResourceBundle.getInstance();
        processModel.setStatusDescription(resourceBundle.getString("LOADING_KEYSTORE"));
        keyStoreType = ConfigurationManager.getInstance().getKeyStoreType();
        switch (keyStoreType) {
            case 1 : // PKCS#11
                pkcs11Container = new KeyContainerPKCS11();
	            // With a protected authentication path, an empty password is passed and no prompt
	            // is shown.
	            if (pkcs11Container.hasProtectedAuthenticationPath()) {
	            	password = new char[0];
	            } else {
	                GUIServices.getInstance().getKeyStorePassword().setMessage(
	                    resourceBundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
	                GUIServices.getInstance().getKeyStorePassword().setTitle(
	                    resourceBundle.getString("KEY_STORE_PASSWORD"));
	                password = GUIServices.getInstance().getKeyStorePassword().getPassword();
	                if (password == null) {
	                    return null;
	                }
	            }
                if (password == null) {
                    return null;
                }
                pkcs11Container.load(password);
                break;
            case 2 : // PKCS#12
                pkcs12Container = new KeyContainerPKCS12();
                GUIServices.getInstance().getKeyStorePassword().setMessage(
                    resourceBundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
                GUIServices.getInstance().getKeyStorePassword().setTitle(
                    resourceBundle.getString("KEY_STORE_PASSWORD"));
                password = GUIServices.getInstance().getKeyStorePassword().getPassword();
                if (password == null) {
                    return null;
                }
                pkcs12Container.load(KeyMode.SIGN_MODE, password, null);
                break;
            case 3 : // MSCAPI
                mscapiContainer = new KeyContainerMSCAPI();
                // MSCAPI stores are loaded without a password.
                mscapiContainer.load(null);
                break;
        }
        CertRef[] certRefList = null;
        
        // Each container is asked with CHALLENGE_RESPONSE_USE, the code that filterByKeyUsage
        // passes through unfiltered.
        switch (keyStoreType) {
        case 1:
        	certRefList = pkcs11Container.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
        	break;
        case 2:
        	certRefList = pkcs12Container.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
        	break;
        case 3:
        	certRefList = mscapiContainer.getKeyAndCertificateContainers(CertAndKeyFilter.CHALLENGE_RESPONSE_USE);
        	break;
        }
        // A null list, including one for an unrecognised store type that matches no case, becomes
        // an empty array, so respondChallenge reports NO_CERT_KEY_PAIR.
        if (certRefList == null) {
            certRefList = new CertRef[0];
        }
        return certRefList;
    }

    /**
     * The challenge text is Base64-decoded, encrypted in one doFinal with the private key's
     * algorithm, and the ciphertext is Base64-encoded. PKCS#11 keys use the container's provider
     * name; other stores use the factory's default choice.
     */
    private String buildResponse(String challenge, PrivateKey authKey)
        throws NoSuchAlgorithmException, NoSuchProviderException, InvalidKeyException, SignatureException,
        InvalidAlgorithmParameterException, NoSuchPaddingException, IllegalBlockSizeException, BadPaddingException {
        /** Build the response **/
        String ret = "";
        byte[] encChallenge = Base64.base64Decode(challenge.getBytes());
        Cipher engine = null;
        if (keyStoreType == 1) {
            engine = CryptoFactory.getFactory().createCipher(authKey.getAlgorithm(), pkcs11Container.getProviderName());
        } else {
            engine = CryptoFactory.getFactory().createCipher(authKey.getAlgorithm());
        }
        engine.init(Cipher.ENCRYPT_MODE, authKey);
        byte[] enc = engine.doFinal(encChallenge);
        ret = new String(Base64.base64Encode(enc));
        return ret;
    }

    public X509CertificateImpl getUserCert(){
        return userCert;
    }

}
