/*
 * Requires certificateField, when present, to be a non-empty string.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamCertificateField extends Param {
	
	public ParamCertificateField() {
		parameterName = "certificateField";
	}	


	public void processParameter(PseudoAppletInterface applet)
	throws NoParameterException, InvalidParameterException {

		ResourceBundle bundle = AppletResourceBundle.getInstance();
		String result = super.getString(applet);
		
		// Comparing from the literal side keeps a missing parameter from throwing: null is stored
		// as the value, while "" throws EMPTY_STRING.
		if ("".equals(result)){
			throw new InvalidParameterException(parameterName, bundle
					.getString("EMPTY_STRING"));
		}
		else {
			value = result;
		}
	}

}
