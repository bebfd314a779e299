package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.net.URL;

public class ParamServerURL extends Param {

	/**
	 * Shared by all instances. It remembers which key the last processing used, so instances built
	 * later report that same key.
	 */
	private static String lastKey = null;

	public ParamServerURL() {
		if (lastKey == null) {
			key = "serverURL";
		} else {
			key = lastKey;
		}
	}

	public ParamServerURL(URL url) {
		if (lastKey == null) {
			key = "serverURL";
		} else {
			key = lastKey;
		}
		value = url;
	}

	/**
	 * Prefers "jspServer" and falls back to "serverURL". If both are missing, the second
	 * NoParameterException propagates.
	 */
	public void processParameter(PseudoAppletInterface pai)
			throws NoParameterException, InvalidParameterException {

		key = "jspServer";
		try {
			value = super.getURLParameter(pai);
			lastKey = key;
		} catch (NoParameterException ep) {
			key = "serverURL";
			lastKey = key;
			value = super.getURLParameter(pai);
		}
	}

}
