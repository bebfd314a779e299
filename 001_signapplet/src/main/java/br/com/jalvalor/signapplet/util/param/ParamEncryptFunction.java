/*
 * Reads encryptFunction through the inherited parseBoolean and falls back to false when the result
 * is null. Value therefore holds a Boolean whenever processing returns normally.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro encryptFunction passado através do applet config
 */
public class ParamEncryptFunction extends Param {
	
	public ParamEncryptFunction() {
		super();
		parameterName = "encryptFunction";
	}

	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		Boolean tempValue = super.parseBoolean(applet);
		this.value = (tempValue != null) ? tempValue : new Boolean(false);
	}	
}
