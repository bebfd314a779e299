/*
 * Reads recipientButton as the recipient button label, falling back to the localized RECIPIENT
 * string from the resource bundle when the applet gives none.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamRecipientButtonText extends Param {

	public ParamRecipientButtonText() {
		parameterName = "recipientButton";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai)
	{
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("RECIPIENT");
	}

}
