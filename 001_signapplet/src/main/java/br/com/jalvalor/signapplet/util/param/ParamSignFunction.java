/*
 * Reads signFunction as a Boolean flag that defaults to true when parseBoolean returns null, so
 * the flag is on unless the parameter sets it otherwise. InvalidParameterException from
 * parseBoolean passes through.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamSignFunction extends Param {

	public ParamSignFunction() {
		parameterName = "signFunction";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws InvalidParameterException {

		// Pegar o parâmetro "signFunction". Por default verdadeiro
		Boolean signFunction = super.parseBoolean(pai);
		value = (signFunction != null ? signFunction : new Boolean(true));
	}

}
