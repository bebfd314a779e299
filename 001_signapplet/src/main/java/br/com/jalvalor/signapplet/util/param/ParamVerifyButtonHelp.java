/*
 * Resolves the verify button help text from "verifyButtonHelp", using the localized
 * VERIFY_CHECKED_RECORDS text when the page does not supply it; it reads the raw value and
 * declares no checked exceptions.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamVerifyButtonHelp extends Param {

	public ParamVerifyButtonHelp() {
		parameterName = "verifyButtonHelp";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) {
		value = pseudoApplet.getParameter(parameterName);
		if (value == null) {
			value = AppletResourceBundle.getInstance().
				getString("VERIFY_CHECKED_RECORDS");
		}
	}
}
