/*
 * Collects hiddenField.0, hiddenField.1 and so on, in index order, into a String array, stopping
 * at the first absent index.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.util.LinkedList;
import java.util.List;

/**
 * Cuida do parâmetro hiddenField
 */
public class ParamHiddenField extends Param {

	public ParamHiddenField() {
		super();
		parameterName = "hiddenField";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		List values = new LinkedList();
		int count = 0;
		// Numbering must be contiguous: with hiddenField.0 and hiddenField.2 but no hiddenField.1,
		// only the first is kept. With no such parameters, value is an empty array, not null.
		while(true){
			String tempName = parameterName + "." + count;
			String tempValue = applet.getParameter(tempName);
			if (tempValue == null) {
				break;
			}else{
				values.add(tempValue);
				count++;
			}
		}
		value = values.toArray(new String[]{});
	}

	public Object getValue() {
		return value;
	}

}
