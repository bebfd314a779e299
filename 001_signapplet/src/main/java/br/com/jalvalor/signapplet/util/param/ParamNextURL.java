package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Classe para o processamento dos parâmetros de nextURL
 */
public class ParamNextURL extends Param {

	public ParamNextURL() {
		super();
		parameterName = "nextURL";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException,
			InvalidParameterException {
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		try {
			value = super.getUrl(applet);
		} catch (InvalidParameterException e) {
			/*
			 * NO_FORWARD indica que não deve haver forward por parte do applet.
			 * Assim um valor nulo indica que não deve haver o forward
			 */
			String tempValue = applet.getParameter(parameterName);
			// "NO_FORWARD" in any case gives a null value, meaning no forward.
			if ("NO_FORWARD".equalsIgnoreCase(tempValue)) {
				value = null;
			}
			/*
			 * Url vazia não é aceita.
			 */
			if ("".equals(tempValue)) {
				// An empty nextURL is rejected instead of being treated as no forward.
				throw new InvalidParameterException(parameterName, i10n.getString("INVALID_URL"));
			}
			// Any other value that is not a URL is invalid as well.
			if (!"NO_FORWARD".equalsIgnoreCase(tempValue)) {
				throw e;
			}
		}
	}
	
	public Object getValue() {
		return value;
	}
}
