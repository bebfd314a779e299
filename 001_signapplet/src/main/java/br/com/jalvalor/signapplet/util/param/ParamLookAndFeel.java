/*
 * Never reads the lookandfeel parameter's content. Processing it only calls
 * Util.installSystemLookAndFeel, and value is not set here.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.Util;

/**
 * Cuida do parâmetro lookandfeel passado através do applet config
 */
public class ParamLookAndFeel extends Param {
	
	public ParamLookAndFeel() {
		super();
		parameterName = "lookandfeel";
	}
	
	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		// Runs as a side effect on every call, whatever the applet passes.
		Util.installSystemLookAndFeel();
	}
}
