/*
 * Reads config.field only when config.type resolves to REMOTE. For any other type, nothing is read
 * and value is left untouched, so a missing config.field is not an error then. In the remote case
 * an empty string is rejected with the EMPTY_STRING message.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Classe para o processamento dos parametros de config.field
 */
public class ParamConfigField extends Param {

	public ParamConfigField() {
		super();
		parameterName = "config.field";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		// Soh eh processado se o configType for do tipo REMOTE.
		Integer type = (Integer) Parameters.getInstance(applet.getAppletType())
				.getParameter(new ParamConfigType());
		
		// Calling equals on the constant means a null type counts as not remote instead of
		// throwing.
		if (ParamConfigType.REMOTE.equals(type)) {
			ResourceBundle i10n = AppletResourceBundle.getInstance();
			String tempValue = super.getString(applet);
			// Only the exact empty string is rejected; a value of spaces passes.
			if ("".equals(tempValue)) {
				throw new InvalidParameterException(parameterName,i10n.getString("EMPTY_STRING"));
			}
			value = tempValue;			
		}
		
	}

}
