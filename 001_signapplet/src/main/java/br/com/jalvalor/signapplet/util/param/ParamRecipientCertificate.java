/*
 * Collects recipient certificates from the numbered parameters recipientCertificate.0 up to
 * recipientCertificate.(n-1), where n is the processed recipientCount value, and stores them as a
 * list of strings.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.util.ArrayList;

public class ParamRecipientCertificate extends Param {

	public ParamRecipientCertificate() {
		parameterName = "recipientCertificate";
	}
	
	public ParamRecipientCertificate(ArrayList certificates) {
		parameterName = "recipientCertificate";
		value = certificates;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void processParameter(PseudoAppletInterface pai)
			throws NoParameterException {
		
		Parameters params = Parameters.getInstance(pai.getAppletType());
		if (params.getParameter(new ParamRecipientCount()) != null) {
			int recipientCount = (Integer)params.getParameter(new ParamRecipientCount());
			ArrayList<String> recipientCertificates = new ArrayList<String>();
			// With a count of 3 this reads recipientCertificate.0, .1 and .2, and a count of 0
			// gives an empty list.
			for (int i = 0; i < recipientCount; i++) {
				String paramName = new StringBuffer(parameterName).append(".").append(i).toString();
				String recipient = pai.getParameter(paramName);
				// A missing index aborts the whole read, so no partial list is stored.
				if (recipient == null) {
					throw new NoParameterException(paramName);
				} else {
					recipientCertificates.add(recipient);
				}
			}
			value = recipientCertificates;
		} else {
			value = null;
		}
	}

	@Override
	public Object getValue() {
		return value;
	}

}
