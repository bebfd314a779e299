/*
 * Reads recipientCount as an integer and stores 0 when the parameter is absent. Any other
 * exception from the integer lookup still propagates to the caller.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamRecipientCount extends Param {

	public ParamRecipientCount() {
		parameterName = "recipientCount";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws NoParameterException, InvalidParameterException {
		Integer result = new Integer(0);
		try {
			result = super.getIntegerParameter(pai);
		} catch (NoParameterException e) {
			//Integer já está com valor zerado
		}
		value = result;
	}

}
