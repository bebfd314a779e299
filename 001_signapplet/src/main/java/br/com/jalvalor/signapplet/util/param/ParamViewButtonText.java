/*
 * Resolves the view button label from "viewButton", using the localized VIEW string when the
 * applet returns null for that parameter.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamViewButtonText extends Param {
	public ParamViewButtonText() {
		parameterName = "viewButton";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) {
		value = pseudoApplet.getParameter(parameterName);
		if (value == null) {
			value = AppletResourceBundle.getInstance().getString("VIEW");
		}
	}
}
