/*
 * Reads recipientNameParam as a non-empty string. An empty value is always rejected. An absent
 * value is an error only when the processed encrypt-function flag is true; otherwise the value is
 * left as it was.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamRecipientName extends Param {

    public ParamRecipientName() {
        parameterName = "recipientNameParam";
    }

    @Override
    public void processParameter(PseudoAppletInterface pai) throws NoParameterException, InvalidParameterException {
        try {
            ResourceBundle resources = AppletResourceBundle.getInstance();
            String str = super.getString(pai);
            if ("".equals(str)) {
                // This exception is not caught by the NoParameterException handler below, so it
                // always reaches the caller.
                throw new InvalidParameterException(parameterName, resources.getString("EMPTY_STRING"));
            }
            value = str;
        } catch (NoParameterException e) {
            // Reads the Boolean value of ParamEncryptFunction from the shared Parameters instance
            // for this applet type, so that parameter must already hold a Boolean here.
            if (!((Boolean)Parameters.getInstance(pai.getAppletType()).getParameter(new ParamEncryptFunction())).booleanValue()) {
                //Se não for função de cifração abafa o erro
            } else { 
                throw e;
            }
        }
    }

}
