/*
 * Resolves the view button help text from "viewButtonHelp", falling back to the localized
 * VIEW_SELECTED_RECORD string only when the parameter is absent, not when it is empty.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamViewButtonHelp extends Param {
	public ParamViewButtonHelp() {
		parameterName = "viewButtonHelp";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) {
		value = pseudoApplet.getParameter(parameterName);
		if (value == null) {
			value = AppletResourceBundle.getInstance().
				getString("VIEW_SELECTED_RECORD");
		}
	}
}
