package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Recupera e valida os parâmetros que dizem respeito a ordem de operação para
 * o envelope.
 */
public class ParamEnvelopeOrder extends Param {

	public ParamEnvelopeOrder() {
		super();
		parameterName = "envelopeOrder";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		try {
			ResourceBundle i10n = AppletResourceBundle.getInstance();
			String tempValue = super.getString(applet);
			// Null, blank or either order in any case is accepted. The text is stored untrimmed
			// and unnormalized, e.g. "Sign-Encrypt" stays as written.
			if (tempValue == null || tempValue.trim().equals("") ||
				"sign-encrypt".equalsIgnoreCase(tempValue) ||
				"encrypt-sign".equalsIgnoreCase(tempValue)) {
					value = tempValue;				
			}else{
				throw new InvalidParameterException(parameterName, i10n.getString("ENVELOPE_ORDER_ERROR"));
			}
		} catch (NoParameterException e) {
			// se o parâmetro não for informado o valor fica nulo
			value = null;
		}		
	}

}
