/*
 * Reads sendButtonHelp as the help text of the send button, falling back to the localized
 * SEND_SIGNED_RECORDS string when the parameter is missing.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamSendButtonHelp extends Param {

	public ParamSendButtonHelp() {
		parameterName = "sendButtonHelp";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai)
	{
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("SEND_SIGNED_RECORDS");
	}	

}
