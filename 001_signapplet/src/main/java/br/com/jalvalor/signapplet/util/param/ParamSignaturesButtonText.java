/*
 * Resolves the signatures button label from the "signaturesButton" parameter, falling back to the
 * localized SIGNATURES_BUTTON_LABEL text only when the applet returns null.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamSignaturesButtonText extends Param {
	public ParamSignaturesButtonText() {
		parameterName = "signaturesButton";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) {		
		value = pseudoApplet.getParameter(parameterName);
		if (value == null){
			value = AppletResourceBundle.getInstance().
				getString("SIGNATURES_BUTTON_LABEL");		
		}
	}
}
