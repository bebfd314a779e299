/*
 * Checked exception that keeps the wrapped exception in its own field rather than as the standard
 * cause, so getCause and getMessage stay null.
 */
package br.com.jalvalor.signapplet.exception;

public class InvalidConfigurationException extends Exception
{

    public InvalidConfigurationException()
    {
    }

    public InvalidConfigurationException(Exception exception)
    {
        this.exception = exception;
    }

    public Exception getException()
    {
        return exception;
    }

    private static final long serialVersionUID = 1L;
    private Exception exception;
}
