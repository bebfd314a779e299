package br.com.jalvalor.signapplet.exception;

public class InvalidParameterException extends Exception
{

    /**
     * The invalid parameter's name is kept in a field; the reason is the exception message.
     */
    public InvalidParameterException(String parameter, String message)
    {
        super(message);
        this.parameter = parameter;
    }

    public String getParameter()
    {
        return parameter;
    }

    private static final long serialVersionUID = 1L;
    private String parameter;
}
