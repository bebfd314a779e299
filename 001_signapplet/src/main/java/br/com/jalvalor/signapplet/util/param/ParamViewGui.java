/*
 * Reads the boolean "viewGui" parameter and defaults to true when parseBoolean returns null, so
 * only an explicit false value yields false.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamViewGui extends Param {

	public ParamViewGui() {
		parameterName = "viewGui";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) throws InvalidParameterException {
		Boolean paramValue = super.parseBoolean(pseudoApplet);			

		if (paramValue != null)
			value = paramValue;
		else
			value = new Boolean(true);	
	}
}
