/*
 * Requires certificateDateField, when present, to be a non-empty string.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamCertificateDateField extends Param {
	
	public ParamCertificateDateField() {
		parameterName = "certificateDateField";
	}	


	public void processParameter(PseudoAppletInterface applet)
	throws NoParameterException, InvalidParameterException {

		ResourceBundle bundle = AppletResourceBundle.getInstance();

		// getString returns null for a missing parameter.
		String result = super.getString(applet);
		// The literal is compared against result so a null result is simply stored as null; only
		// "" is rejected, and a blank " " is accepted.
		if ("".equals(result)){
			throw new InvalidParameterException(parameterName, bundle
					.getString("EMPTY_STRING"));
		}
		else {
			value = result;
		}
	}

}
