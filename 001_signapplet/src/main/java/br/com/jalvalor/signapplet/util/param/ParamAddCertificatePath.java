/*
 * Reads addCertificatePath as a Boolean that defaults to true when absent.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamAddCertificatePath extends Param {
	
	public ParamAddCertificatePath() {
		parameterName = "addCertificatePath";
	}	

	public void processParameter(PseudoAppletInterface applet)
	throws InvalidParameterException {

		// parseBoolean returns null when the parameter is missing and throws NOT_A_BOOLEAN for
		// anything other than true or false, such as "yes".
		Boolean parseBoolean = super.parseBoolean(applet);
		value = (parseBoolean != null ? parseBoolean : new Boolean(true));

	}
}
