/*
 * Reads "timeSourceURL" as a URL, treating it as optional unless the time source type stored in
 * Parameters is remote.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

public class ParamTimeSourceURL extends Param {		
	public ParamTimeSourceURL() {
		parameterName = "timeSourceURL";
	}

	public void processParameter(PseudoAppletInterface pseudoApplet) throws NoParameterException, InvalidParameterException {
		try {
			value = super.getUrl(pseudoApplet);
		}
		catch (NoParameterException e) {
			// For a local source a missing URL is tolerated and value is left unset; for a remote
			// source the NoParameterException is rethrown.
			if (!((Integer) Parameters.getInstance(pseudoApplet.getAppletType()).getParameter(new ParamTimeSourceType())).equals(ParamTimeSourceType.REMOTE))
				return ;
			else
				throw e;
		}			
	}
}
