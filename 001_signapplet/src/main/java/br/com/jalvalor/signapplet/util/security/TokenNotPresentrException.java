/*
 * Checked exception for a missing token that can carry a cause and prints that cause's stack trace
 * after its own.
 */
package br.com.jalvalor.signapplet.util.security;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Thrown when no token is present in the smart card terminals; may wrap a
 * nested exception.
 */
public class TokenNotPresentrException extends Exception {

	private static final long serialVersionUID = 1L;
	private final Exception nestedException;

	public TokenNotPresentrException(String s) {
		super(s);
		nestedException = null;
	}

	public TokenNotPresentrException(String s, Exception exception) {
		// The cause's toString is appended to the message, so getMessage shows it too.
		super(s + " (" + exception + ")");
		nestedException = exception;
	}

	/**
	 * The cause is not passed to super, so both overloads print it themselves after a separator
	 * line.
	 */
	public void printStackTrace(PrintStream s) {
		super.printStackTrace(s);
		if (nestedException != null) {
			s.println("Original exception:");
			nestedException.printStackTrace(s);
		}
	}

	public void printStackTrace(PrintWriter s) {
		super.printStackTrace(s);
		if (nestedException != null) {
			s.println("Original exception:");
			nestedException.printStackTrace(s);
		}
	}
}
