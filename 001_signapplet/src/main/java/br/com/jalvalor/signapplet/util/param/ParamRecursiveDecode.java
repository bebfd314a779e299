package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamRecursiveDecode extends Param {

	public ParamRecursiveDecode() {
		key = "recursiveDecode";
	}

	/**
	 * Absent means false. A malformed value still throws InvalidParameterException.
	 */
	@Override
	public void processParameter(PseudoAppletInterface pai) throws InvalidParameterException {

		// Pegar o parâmetro "recursiveDecode". Por default falso
		Boolean recursiveDecode = super.getBooleanParameter(pai);
		value = (recursiveDecode != null ? recursiveDecode : new Boolean(false));
	}

}
