/*
 * Checked exception with no message, cause or data; its type alone signals.
 */
package br.com.jalvalor.signapplet.exception;

public class CancelOptionException extends Exception
{

    public CancelOptionException()
    {
    }

    private static final long serialVersionUID = 1L;
}
