/*
 * Checked exception that the format types throw when a value cannot be converted; each constructor
 * passes its message and cause on to Exception.
 */
package br.com.jalvalor.signapplet.util.format;

public class FormatException extends Exception {

	private static final long serialVersionUID = 1L;
	
	public FormatException() {
		super();
	}
	
	public FormatException(String cause) {
		super(cause);
	}
	
	public FormatException(String cause, Throwable cause2) {
		super(cause, cause2);
	}
	
	public FormatException(Throwable cause) {
		super(cause);
	}
}
