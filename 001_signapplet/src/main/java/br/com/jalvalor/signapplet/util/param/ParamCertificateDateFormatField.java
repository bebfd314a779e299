/*
 * Requires certificateDateFormatField, when present, to be a non-empty string.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamCertificateDateFormatField extends Param {
	
	public ParamCertificateDateFormatField() {
		parameterName = "certificateDateFormatField";
	}	


	public void processParameter(PseudoAppletInterface applet)
	throws NoParameterException, InvalidParameterException {

		ResourceBundle bundle = AppletResourceBundle.getInstance();

		String result = super.getString(applet);
		// A missing parameter leaves value null because "".equals(null) is false; only an empty
		// string throws EMPTY_STRING, and whitespace passes.
		if ("".equals(result)){
			throw new InvalidParameterException(parameterName, bundle
					.getString("EMPTY_STRING"));
		}
		else {
			value = result;
		}
	}
}
