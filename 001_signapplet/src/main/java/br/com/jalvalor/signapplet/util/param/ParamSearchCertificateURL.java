/*
 * Reads searchCertificateURL as a URL. A missing parameter is an error only when the processed
 * encrypt-function flag is true; otherwise value keeps whatever it held.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamSearchCertificateURL extends Param {

	public ParamSearchCertificateURL() {
		parameterName = "searchCertificateURL";
	}

	@Override
	public void processParameter(PseudoAppletInterface pai) throws NoParameterException, InvalidParameterException {
		// Sets the name again on every call, so getURLParameter looks up this key whatever the
		// field held before.
		parameterName = "searchCertificateURL";
		try {
			value = super.getURLParameter(pai);
		} catch (NoParameterException e) {
			if (!((Boolean)Parameters.getInstance(pai.getAppletType()).getParameter(new ParamEncryptFunction())).booleanValue()) {
				//Se não for função de cifração abafa o erro
			} else { 
				throw e;
			}
		}
	}

}
