/*
 * Reads messagesURL as a URL only when ParamRemoteMessages resolves to true. Otherwise value is
 * left untouched, and a missing messagesURL is not an error.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro messagesURL passado através do applet config
 */
public class ParamMessagesURL extends Param {
	
	public ParamMessagesURL() {
		super();
		parameterName = "messagesURL";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		
		// The cast and booleanValue call assume the Parameters instance returns a non-null Boolean
		// for ParamRemoteMessages.
		boolean remoteMsg = ((Boolean) Parameters.getInstance(applet.getAppletType()).getParameter(new ParamRemoteMessages())).
				booleanValue();
		if (remoteMsg){
			value = super.getUrl(applet);
			// A null from getUrl becomes NoParameterException, so in remote mode a normal return
			// leaves a non-null URL.
			if (value == null) {
				throw new NoParameterException(parameterName);
			}		
		}
	}
}
