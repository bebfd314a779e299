/*
 * Reads signaturesButtonHelp as the help text of the signatures button, using the localized
 * SIGNATURES_BUTTON_HELP string when the applet gives no such parameter.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamSignaturesButtonHelp extends Param {

	public ParamSignaturesButtonHelp() {
		parameterName = "signaturesButtonHelp";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai)
	{
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("SIGNATURES_BUTTON_HELP");
	}	

}
