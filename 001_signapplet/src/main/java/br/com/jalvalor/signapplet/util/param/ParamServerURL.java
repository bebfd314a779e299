/*
 * Reads the server URL from jspServer, or from serverURL when jspServer is absent. The
 * constructors default the name to serverURL until a processing run has set the shared key.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.net.URL;

public class ParamServerURL extends Param {

	/**
	 * Shared by all instances. It remembers which parameterName the last processing used, so instances built
	 * later report that same parameterName.
	 */
	private static String lastKey = null;

	public ParamServerURL() {
		if (lastKey == null) {
			parameterName = "serverURL";
		} else {
			parameterName = lastKey;
		}
	}

	public ParamServerURL(URL url) {
		if (lastKey == null) {
			parameterName = "serverURL";
		} else {
			parameterName = lastKey;
		}
		value = url;
	}

	public void processParameter(PseudoAppletInterface pai)
			throws NoParameterException, InvalidParameterException {

		// Overwrites the name set by the constructor, so processing itself ignores lastKey.
		parameterName = "jspServer";
		try {
			value = super.getURLParameter(pai);
			lastKey = parameterName;
		} catch (NoParameterException ep) {
			// If serverURL is also missing, that NoParameterException propagates, but lastKey
			// already names serverURL.
			parameterName = "serverURL";
			lastKey = parameterName;
			value = super.getURLParameter(pai);
		}
	}

}
