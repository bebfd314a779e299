/*
 * Reads remoteMessages as a Boolean flag, storing false whenever parseBoolean returns null.
 * InvalidParameterException from parseBoolean reaches the caller.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamRemoteMessages extends Param {

	public ParamRemoteMessages() {
		parameterName = "remoteMessages";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws InvalidParameterException {

		// Pegar o parâmetro "remoteMessages". Por default falso
		Boolean remoteMessages = super.parseBoolean(pai);
		value = (remoteMessages != null ? remoteMessages : new Boolean(false));
	}

}
