/*
 * Reads the addButton page parameter as the add button's label, defaulting to the bundle's ADD
 * string.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamAddButtonText extends Param {
	
	public ParamAddButtonText() {
		parameterName = "addButton";
	}	

	public void processParameter(PseudoAppletInterface applet) {
		value = applet.getParameter(parameterName);
		// An empty string is kept; only null triggers the bundle lookup.
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("ADD");
	}

}
