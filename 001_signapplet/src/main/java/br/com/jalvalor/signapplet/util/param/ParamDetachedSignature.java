/*
 * Reads detachedSignature as a Boolean through the inherited parseBoolean. When that returns null
 * the value defaults to false, so value is never null after a normal return.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro detachedSignature passado através do applet config
 */
public class ParamDetachedSignature extends Param {
	
	public ParamDetachedSignature() {
		super();
		parameterName = "detachedSignature";
	}
	
	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		Boolean tempValue = super.parseBoolean(applet);
		this.value = (tempValue != null) ? tempValue : new Boolean(false);
	}
}
