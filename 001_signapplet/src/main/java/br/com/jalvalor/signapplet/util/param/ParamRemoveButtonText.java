/*
 * Reads removeButton as the remove button label. When the parameter is absent, the localized
 * REMOVE string from the applet resource bundle is used.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

public class ParamRemoveButtonText extends Param {

	public ParamRemoveButtonText() {
		parameterName = "removeButton";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai)
	{
		value = pai.getParameter(parameterName);
		if (value == null)
			value = AppletResourceBundle.getInstance().getString("REMOVE");
	}

}
