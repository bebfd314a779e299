/*
 * Checked exception for failures while filtering certificates and keys. It can carry a nested
 * exception: that exception's text is appended to the message, and its stack trace is printed
 * after this exception's own.
 */
package br.com.jalvalor.signapplet.util.security;

import java.io.PrintStream;
import java.io.PrintWriter;

public class CertAndKeyFilterException extends Exception {

    private final static long serialVersionUID = 1L;
    
    private final Exception nestedException;
    
    public CertAndKeyFilterException(String msg) {
        super(msg);
        nestedException = null;
    }
    
    public CertAndKeyFilterException(String msg, Exception ne) {
        // The message becomes "msg (" plus the nested exception's toString() plus ")".
        super(msg + " (" + ne +")");
        this.nestedException = ne;
    }
    
    /**
     * Both printStackTrace overrides print the nested trace under "Original exception:", and only
     * when a nested exception is present.
     */
    public void printStackTrace(PrintStream out) {
        super.printStackTrace(out);
        if(nestedException != null) {
            out.println("Original exception:");
            nestedException.printStackTrace(out);
        }
    }

    public void printStackTrace(PrintWriter out) {
        super.printStackTrace(out);
        if(nestedException != null) {
            out.println("Original exception:");
            nestedException.printStackTrace(out);
        }
    }
}
