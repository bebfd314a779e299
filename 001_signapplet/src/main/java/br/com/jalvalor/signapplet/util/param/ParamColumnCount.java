/*
 * Reads colCount as an integer and accepts it only if it is at least 1. When the mode fetched from
 * the Parameters instance for the applet's type is SIGN_SEND_MODE, it must be exactly 1. Either
 * failure throws InvalidParameterException with the same INVALID_COLUMN_COUNT message.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Classe para o processamento dos parametros de colCount
 */
public class ParamColumnCount extends Param {

	public ParamColumnCount() {
		super();
		parameterName = "colCount";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		Integer columnCount = super.getIntegerParameter(applet);
		// validação da quantidade de colunas
		if (columnCount.intValue() < 1) {
			throw new InvalidParameterException(parameterName, i10n.getString("INVALID_COLUMN_COUNT"));
		}

		Integer mode = (Integer) Parameters.getInstance(applet.getAppletType())
				.getParameter(new ParamMode());
		
		// Se mode for 2, colCount deve ser 1
		if (columnCount.intValue() > 1 && ParamMode.SIGN_SEND_MODE.equals(mode)) {
			throw new InvalidParameterException(parameterName, i10n.getString("INVALID_COLUMN_COUNT"));
		}		
		
		value = columnCount;
	}

}
