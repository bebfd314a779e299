/*
 * Reads the challenge parameter through the inherited getString and stores it as value. An empty
 * string is rejected with InvalidParameterException, using the bundle's CHALLENGE_NOT_FOUND
 * message.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamChallenge extends Param {

	public ParamChallenge() {
		super();
		parameterName = "challenge";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		String tempValue = super.getString(applet);
		// The literal is on the left, so a null from getString is stored rather than throwing a
		// NullPointerException here.
		if ("".equals(tempValue)) {
			throw new InvalidParameterException(parameterName, i10n
					.getString("CHALLENGE_NOT_FOUND"));
		}
		value = tempValue;
	}

}
