/*
 * Checked exception for library download failures, built through the static createException
 * factories because the constructors are protected. A numeric ID picks a localized message from
 * the applet resource bundle, and an optional cause is attached.
 */
package br.com.jalvalor.signapplet.exception;

import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class DownloadLibsException extends Exception
{

    protected DownloadLibsException(Exception e)
    {
        super(e);
    }

    protected DownloadLibsException(String msg, Exception e)
    {
        super(msg, e);
    }

    protected DownloadLibsException(String msg)
    {
        super(msg);
    }

    /**
     * Passes a null cause. REMOTE_FILE_ERROR then yields an exception with a message only, while
     * an unknown ID yields one with neither message nor cause.
     */
    public static DownloadLibsException createException(int errorID)
    {
        return createException(errorID, null);
    }

    /**
     * Only REMOTE_FILE_ERROR and LOCAL_COPY_ERROR get a bundle message. Any other ID wraps just the given exception. Its
     * message is then the cause's toString, or null when the cause is null too.
     */
    public static DownloadLibsException createException(int errorID, Exception exception)
    {
        String exceptionMessage = null;
        // The bundle is fetched before the switch, even for IDs that map to no message.
        ResourceBundle resource = AppletResourceBundle.getInstance();
        switch(errorID)
        {
        case REMOTE_FILE_ERROR:
            exceptionMessage = resource.getString("REMOTE_LIB_DOWNLOAD_ERROR");
            break;

        case LOCAL_COPY_ERROR:
            exceptionMessage = resource.getString("LOCAL_LIB_COPY_ERROR");
            break;
        }
        DownloadLibsException result;
        if(exceptionMessage != null)
        {
            if(exception != null)
                result = new DownloadLibsException(exceptionMessage, exception);
            else
                result = new DownloadLibsException(exceptionMessage);
        } else
        {
            // Throwable(cause) sets the message to the cause's toString, or to null when the cause
            // is null.
            result = new DownloadLibsException(exception);
        }
        return result;
    }

    private static final long serialVersionUID = 1L;
    /**
     * IDs 1 and 2 are the only values the factory maps to bundle messages.
     */
    public static final int REMOTE_FILE_ERROR = 1;
    public static final int LOCAL_COPY_ERROR = 2;
}
