/*
 * Reads signButton as the sign button label, falling back to the localized SIGN string from the
 * applet resource bundle when the parameter is absent.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamSignButtonText extends Param {

	public ParamSignButtonText() {
		parameterName = "signButton";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai)
	{
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("SIGN");
	}

}
