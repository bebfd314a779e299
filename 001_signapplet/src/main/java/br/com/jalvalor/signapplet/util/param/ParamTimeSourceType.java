/*
 * Maps the "timeSourceType" parameter, case-insensitively, to one of two Integer constants and
 * rejects any other text with a message listing the two accepted words. Other time-source
 * parameters read this result back from Parameters to decide whether they are required.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ParamTimeSourceType extends Param {
	/**
	 * Other parameters compare against these with equals.
	 */
	static final public Integer LOCAL = new Integer(1);
	static final public Integer REMOTE = new Integer(2);
	public ParamTimeSourceType() {
		parameterName = "timeSourceType";
	}
	
	public void processParameter(PseudoAppletInterface pseudoApplet) throws NoParameterException, InvalidParameterException {
		ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
		String paramValue = super.getString(pseudoApplet);
		// An absent parameter defaults to local, and "REMOTE" or "Remote" both select remote.
		if (paramValue == null || "local".equalsIgnoreCase(paramValue))
			value = LOCAL;
		else if ("remote".equalsIgnoreCase(paramValue))
			value = REMOTE;
		else {				
			Object[] substitutedMessage = new Object[] {
					"local",
					"remote"
			};				
			throw new InvalidParameterException(parameterName, MessageFormat.format(appletResourceBundle.getString("POSSIBLE_CONFIG_TYPE"), substitutedMessage));
		} 				
	}
}
