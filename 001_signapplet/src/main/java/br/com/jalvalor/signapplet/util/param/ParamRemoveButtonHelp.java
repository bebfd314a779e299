/*
 * Reads removeButtonHelp as the help text of the remove button, using the localized
 * REMOVE_SELECTED_RECORD string when the applet supplies no such parameter.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamRemoveButtonHelp  extends Param {

	public ParamRemoveButtonHelp() {
		parameterName = "removeButtonHelp";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) {
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("REMOVE_SELECTED_RECORD");
	}
	
}
