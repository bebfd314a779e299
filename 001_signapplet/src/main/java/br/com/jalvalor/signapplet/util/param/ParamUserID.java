/*
 * Reads the "userid" string parameter and rejects an empty value with the localized
 * INVALID_USER_ID message.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamUserID extends Param {
	public ParamUserID() {
		parameterName = "userid";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet)
			throws NoParameterException, InvalidParameterException {

		ResourceBundle appletResourceBundle = AppletResourceBundle
				.getInstance();
		String paramValue = super.getString(pseudoApplet);

		// Only the empty string is rejected here; a null result from getString is stored as the
		// value, and any NoParameterException from getString propagates.
		if ("".equals(paramValue))
			throw new InvalidParameterException(parameterName,
					appletResourceBundle.getString("INVALID_USER_ID"));
		else
			value = paramValue;
	}
}
