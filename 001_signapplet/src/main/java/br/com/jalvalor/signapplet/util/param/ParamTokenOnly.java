/*
 * Reads the boolean "tokenOnly" parameter, defaulting to false when parseBoolean returns null, and
 * lets its InvalidParameterException propagate.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamTokenOnly extends Param {	
	public ParamTokenOnly() {
		parameterName = "tokenOnly";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) throws InvalidParameterException {
		Boolean paramValue = super.parseBoolean(pseudoApplet);			

		if (paramValue != null)
			value = paramValue;
		else
			value = new Boolean(false);	
	}
}
