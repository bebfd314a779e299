/*
 * Checked exception whose three constructors pass a message, a cause, or both straight to
 * Exception, adding no state.
 */
package br.com.jalvalor.signapplet.exception;

public class VerifiableRecordException extends Exception
{

    public VerifiableRecordException(Exception e)
    {
        super(e);
    }

    public VerifiableRecordException(String msg, Exception e)
    {
        super(msg, e);
    }

    public VerifiableRecordException(String msg)
    {
        super(msg);
    }

    private static final long serialVersionUID = 1L;
}
