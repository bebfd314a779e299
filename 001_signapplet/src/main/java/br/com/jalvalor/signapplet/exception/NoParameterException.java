/*
 * Checked exception that stores a parameter name for getParameter; its message and cause stay
 * null.
 */
package br.com.jalvalor.signapplet.exception;

public class NoParameterException extends Exception
{

    public NoParameterException(String parameter)
    {
        this.parameter = parameter;
    }

    public String getParameter()
    {
        return parameter;
    }

    private static final long serialVersionUID = 1L;
    private String parameter;
}
