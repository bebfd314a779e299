/*
 * Reads autoEncrypt as a Boolean.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamAutoEncryption extends Param {
	
	public ParamAutoEncryption() {
		parameterName = "autoEncrypt";
	}	

	public void processParameter(PseudoAppletInterface applet)
	throws InvalidParameterException {
		// Unlike the other Boolean parameters, there is no default: a missing parameter leaves
		// value null.
		Boolean ret = super.parseBoolean(applet);	
		value= ret;
	}

}
