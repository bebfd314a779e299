/*
 * Reads "timeSourceDateFormatField" and requires a non-empty value only when the time source is
 * remote. It looks up timeSourceType in the Parameters instance for the same applet type, so that
 * value must already be stored there.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamTimeSourceDateFormatField extends Param {
	public ParamTimeSourceDateFormatField() {		
		parameterName = "timeSourceDateFormatField";
	}
	
	public void processParameter(PseudoAppletInterface pseudoApplet) throws NoParameterException, InvalidParameterException {
		ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
		String paramValue = super.getString(pseudoApplet);			
		// Example: a remote type with an empty field throws, while a local type stores null or ""
		// unchanged.
		if ((paramValue == null || "".equals(paramValue)) && 
				(((Integer) Parameters.getInstance(pseudoApplet.getAppletType())
					.getParameter(new ParamTimeSourceType())).equals(ParamTimeSourceType.REMOTE)))
			throw new InvalidParameterException(parameterName, appletResourceBundle.getString("EMPTY_STRING"));			
		else
			value = paramValue;	
	}
}
