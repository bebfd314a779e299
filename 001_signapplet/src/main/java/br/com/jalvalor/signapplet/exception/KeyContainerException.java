/*
 * Checked exception for key store, token, certificate and PKCS#7 failures. createException maps a
 * numeric ID to a localized message from the applet resource bundle and attaches an optional
 * cause. It also marks three IDs as configuration problems, which callers test with
 * isInvalidConfiguration. The public constructors bypass both the message lookup and that flag.
 */
package br.com.jalvalor.signapplet.exception;

import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class KeyContainerException extends Exception
{

    public KeyContainerException(Exception e)
    {
        super(e);
    }

    public KeyContainerException(String msg, Exception e)
    {
        super(msg, e);
    }

    public KeyContainerException(String msg)
    {
        super(msg);
    }

    /**
     * True only for exceptions built by createException with NO_CARD_SELECTED,
     * PKCS12_FILE_NOT_FOUND or TOKEN_NOT_RECOGNIZED. Exceptions made directly through a
     * constructor always report false.
     */
    public boolean isInvalidConfiguration()
    {
        return invalidConfiguration;
    }

    /**
     * Passes a null cause, so the result carries only the bundle message. An ID outside the switch
     * gives neither message nor cause.
     */
    public static KeyContainerException createException(int errorID)
    {
        return createException(errorID, null);
    }

    public static KeyContainerException createException(int exceptionID, Exception exception)
    {
        String exceptionMessage = null;
        // Fetched before the switch, so a missing bundle fails even for IDs that need no message.
        ResourceBundle resource = AppletResourceBundle.getInstance();
        // Stays false except for NO_CARD_SELECTED, PKCS12_FILE_NOT_FOUND and TOKEN_NOT_RECOGNIZED.
        boolean invalidConfiguration = false;
        // Every constant from 1 to 27 has a case here, so only undeclared IDs leave
        // exceptionMessage null.
        switch(exceptionID)
        {
        case NO_CARD_SELECTED:
            exceptionMessage = resource.getString("TOKEN_NOT_PRESENT");
            invalidConfiguration = true;
            break;

        case NO_CERT_SELECTED:
            exceptionMessage = resource.getString("NO_SELECTED_CERTIFICATE");
            break;

        case LOCKED_CARD:
            exceptionMessage = resource.getString("LOCKED_TOKEN");
            break;

        case NO_CERT_KEY_PAIR:
            exceptionMessage = resource.getString("UNPAIRED_CERTIFICATE_KEY");
            break;

        case PKCS12_FILE_NOT_FOUND:
            exceptionMessage = resource.getString("INVALID_PKCS12_MSG");
            invalidConfiguration = true;
            break;

        case PKCS7_DECRYPTION_ERROR:
            exceptionMessage = resource.getString("DECRYPTION_ERROR");
            break;

        case PASSWORD_MAY_INVALID:
            exceptionMessage = resource.getString("KEYSTORE_PASSWORD_MAY_INVALID");
            break;

        case INVALID_PASSWORD:
            exceptionMessage = resource.getString("INVALID_KEYSTORE_PASSWORD");
            break;

        case NO_CERT_IN_KEYSTORE:
            exceptionMessage = resource.getString("NO_CERT_IN_KEYSTORE");
            break;

        case NO_CERT_KEY_PAIR_IN_ENVELOPE:
            exceptionMessage = resource.getString("UNPAIRED_CERTIFICATE_KEY_ON_ENVELOPE");
            break;

        case NO_CA_CERT:
            exceptionMessage = resource.getString("NO_CA_CERT");
            break;

        case PKCS7_VERIFYING_ERROR:
            exceptionMessage = resource.getString("SIGNATURE_VERIFICATION_ERROR");
            break;

        case PKCS7_PARSE_ERROR:
            exceptionMessage = resource.getString("PKCS7_PARSE_ERROR");
            break;

        case PKCS7_SIGNING_ERROR:
            exceptionMessage = resource.getString("PKCS7_SIGNING_ERROR");
            break;

        case PKCS7_ENCRYPTING_ERROR:
            exceptionMessage = resource.getString("PKCS7_ENCRYPTING_ERROR");
            break;

        case SIGNER_EXISTS:
            exceptionMessage = resource.getString("SIGNER_ALREDY_INSERTED");
            break;

        case RECIPIENT_EXISTS:
            exceptionMessage = resource.getString("RECIPIENT_ALREDY_INSERTED");
            break;

        case NO_SIGNATURE_CERTIFICATE:
            exceptionMessage = resource.getString("NO_SIGNATURE_CERTIFICATE");
            break;

        case NO_ENCRYPTION_CERTIFICATE:
            exceptionMessage = resource.getString("NO_ENCRYPTION_CERTIFICATE");
            break;

        case TOKEN_NOT_RECOGNIZED:
            exceptionMessage = resource.getString("TOKEN_NOT_RECOGNIZED_MSG");
            invalidConfiguration = true;
            break;

        // These seven IDs share one generic keystore message; only the attached cause tells them
        // apart.
        case LOGOUT_ERROR:
        case LOGIN_ERROR:
        case PROVIDER_ERROR:
        case KEYSTORE_ERROR:
        case NO_PROVIDER_ERROR:
        case NO_ALGORITHM:
        case CERT_DECODING:
            exceptionMessage = resource.getString("KEYSTORE_EXCEPTION");
            break;
        }
        KeyContainerException result;
        // With a message, the cause is attached only when one was given. For example,
        // createException(LOCKED_CARD, e) keeps e as the cause, while createException(LOCKED_CARD)
        // has none.
        if(exceptionMessage != null)
        {
            if(exception != null)
                result = new KeyContainerException(exceptionMessage, exception);
            else
                result = new KeyContainerException(exceptionMessage);
        } else
        {
            // Reached only for unmatched IDs. Throwable(cause) then uses the cause's toString as
            // the message, or null when the cause is null too.
            result = new KeyContainerException(exception);
        }
        // Set after construction because no constructor takes the flag. The private field is
        // reachable here since the factory is in the same class.
        result.invalidConfiguration = invalidConfiguration;
        return result;
    }

    private static final long serialVersionUID = 1L;
    /**
     * These are the IDs createException accepts.
     */
    public static final int NO_CARD_SELECTED = 1;
    public static final int NO_CERT_SELECTED = 2;
    public static final int LOCKED_CARD = 3;
    public static final int NO_CERT_KEY_PAIR = 4;
    public static final int PKCS12_FILE_NOT_FOUND = 5;
    public static final int PKCS7_DECRYPTION_ERROR = 6;
    public static final int TOKEN_NOT_RECOGNIZED = 7;
    public static final int LOGOUT_ERROR = 8;
    public static final int LOGIN_ERROR = 9;
    public static final int PROVIDER_ERROR = 10;
    public static final int KEYSTORE_ERROR = 11;
    public static final int NO_PROVIDER_ERROR = 12;
    public static final int PASSWORD_MAY_INVALID = 13;
    public static final int INVALID_PASSWORD = 14;
    public static final int NO_ALGORITHM = 15;
    public static final int CERT_DECODING = 16;
    public static final int NO_CERT_IN_KEYSTORE = 17;
    public static final int NO_CERT_KEY_PAIR_IN_ENVELOPE = 18;
    public static final int NO_CA_CERT = 19;
    public static final int PKCS7_VERIFYING_ERROR = 20;
    public static final int PKCS7_PARSE_ERROR = 21;
    public static final int PKCS7_SIGNING_ERROR = 22;
    public static final int PKCS7_ENCRYPTING_ERROR = 23;
    public static final int SIGNER_EXISTS = 24;
    public static final int RECIPIENT_EXISTS = 25;
    public static final int NO_SIGNATURE_CERTIFICATE = 26;
    public static final int NO_ENCRYPTION_CERTIFICATE = 27;
    /**
     * Defaults to false for instances made by a constructor.
     */
    private boolean invalidConfiguration;
}
