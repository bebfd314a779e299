/*
 * Resolves the date pattern for time-source dates from "timeSourceDateFormat", with a fixed
 * default pattern when the parameter is absent.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamTimeSourceDateFormat extends Param {
	public ParamTimeSourceDateFormat() {
		parameterName = "timeSourceDateFormat";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) 
		throws InvalidParameterException, NoParameterException {	
		String paramValue = super.getString(pseudoApplet);

		// Only null triggers the default; any other returned string is stored without being
		// checked as a pattern.
		if (paramValue == null) 
			value = "yyyy-MM-dd hh:mm:ss a zzz";
		else 
			value = paramValue;
	}
}
