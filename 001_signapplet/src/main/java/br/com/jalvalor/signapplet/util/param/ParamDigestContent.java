/*
 * Reads digestContent through the inherited parseBoolean. A null result is replaced by false, so a
 * successful call always leaves a non-null Boolean in value.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro digestContent passado através do applet config
 */
public class ParamDigestContent extends Param {
	
	public ParamDigestContent() {
		super();
		parameterName = "digestContent";
	}
	
	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		Boolean tempValue = super.parseBoolean(applet);
		this.value = (tempValue != null) ? tempValue : new Boolean(false);
	}
}
