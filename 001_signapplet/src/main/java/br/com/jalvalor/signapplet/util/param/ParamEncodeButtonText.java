/*
 * Supplies the encode button text: the encodeButton parameter as given, or the bundle's ENCODE
 * string when the parameter is absent.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Cuida do parâmetro encodeButton passado através do applet config
 */
public class ParamEncodeButtonText extends Param {
	
	public ParamEncodeButtonText() {
		super();
		parameterName = "encodeButton";
	}

	public void processParameter(PseudoAppletInterface applet) {
		value = applet.getParameter(parameterName);
		// Only null triggers the fallback; an empty string is kept as the text.
		if (value == null) {
			//recuperar do bundle
			ResourceBundle i10n = AppletResourceBundle.getInstance();
			value = i10n.getString("ENCODE");			
		}
	}
}
