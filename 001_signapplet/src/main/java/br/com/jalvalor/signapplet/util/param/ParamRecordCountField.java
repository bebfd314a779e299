/*
 * Reads encodedFileCount as a raw string and stores it unparsed. An empty value is rejected with
 * InvalidParameterException carrying the localized EMPTY_STRING message.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

public class ParamRecordCountField extends Param {

	public ParamRecordCountField() {
		parameterName = "encodedFileCount";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws NoParameterException, InvalidParameterException {
		ResourceBundle resources = AppletResourceBundle.getInstance();
		String ret = super.getString(pai);
		// Only the exact empty string is rejected, so a value made only of spaces passes and is
		// stored.
		if ("".equals(ret))
			throw new InvalidParameterException(parameterName, resources.getString("EMPTY_STRING"));
		value = ret;
	}

}
