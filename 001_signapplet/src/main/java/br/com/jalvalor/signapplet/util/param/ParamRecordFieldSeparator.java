/*
 * Reads the separator parameter and stores "." when the applet does not provide one. An empty
 * string is kept as given.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamRecordFieldSeparator extends Param {

	public ParamRecordFieldSeparator() {
		parameterName = "separator";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) {
		value = pai.getParameter(parameterName);
		if (value == null) {
			value = ".";
		}
	}

}
