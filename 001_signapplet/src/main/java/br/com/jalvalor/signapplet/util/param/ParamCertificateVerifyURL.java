/*
 * Reads certificateVerifyURL as an optional URL.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamCertificateVerifyURL extends Param {
	
	public ParamCertificateVerifyURL() {
		parameterName = "certificateVerifyURL";
	}	

	public void processParameter(PseudoAppletInterface applet)
	throws NoParameterException, InvalidParameterException {

		parameterName = "certificateVerifyURL";
		java.net.URL result = super.getUrl(applet);
		value =result;
	}

}
