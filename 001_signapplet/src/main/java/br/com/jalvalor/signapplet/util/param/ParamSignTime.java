/*
 * Reads signTime as a Boolean flag, storing true when parseBoolean gives null, so it is false only
 * when the parameter yields false. InvalidParameterException from parseBoolean propagates.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamSignTime extends Param {

	public ParamSignTime() {
		parameterName = "signTime";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws InvalidParameterException {

		// Pegar o parâmetro "signTime". Por default verdadeiro
		Boolean signTime = super.parseBoolean(pai);
		value = (signTime != null ? signTime : new Boolean(true));
	}

}
