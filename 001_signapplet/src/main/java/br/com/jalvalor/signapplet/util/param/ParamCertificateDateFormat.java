/*
 * Reads certificateDateFormat, defaulting to a date pattern when the parameter is absent.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamCertificateDateFormat extends Param {
	
	public ParamCertificateDateFormat() {
		parameterName = "certificateDateFormat";
	}	

	public void processParameter(PseudoAppletInterface applet)
	throws NoParameterException, InvalidParameterException {

		String result = super.getString(applet);
		// In SimpleDateFormat letters, hh is the 12-hour clock paired with "a" for the AM/PM
		// marker; an empty string is kept rather than replaced.
		value = result !=null?result:"yyyy-MM-dd hh:mm:ss a zzz";
	}

}
