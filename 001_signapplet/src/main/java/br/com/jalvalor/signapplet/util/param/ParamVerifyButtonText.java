/*
 * Resolves the verify button label from "verifyButton", falling back to the localized VERIFY
 * string only when the parameter is null, so an empty string is kept.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamVerifyButtonText extends Param {
	public ParamVerifyButtonText() {
		parameterName = "verifyButton";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) {
		value = pseudoApplet.getParameter(parameterName);
		if (value == null){
			value = AppletResourceBundle.getInstance().getString("VERIFY");
		}		
	}
}
