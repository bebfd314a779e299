/*
 * Reads recursiveDecode as a Boolean flag that defaults to false when parseBoolean yields null.
 * InvalidParameterException from parseBoolean passes through to the caller.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamRecursiveDecode extends Param {

	public ParamRecursiveDecode() {
		parameterName = "recursiveDecode";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws InvalidParameterException {

		// Pegar o parâmetro "recursiveDecode". Por default falso
		Boolean recursiveDecode = super.parseBoolean(pai);
		value = (recursiveDecode != null ? recursiveDecode : new Boolean(false));
	}

}
