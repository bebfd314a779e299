package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Classe para o processamento dos parametros de config.download
 */
public class ParamConfigURL extends Param {

	public ParamConfigURL() {
		super();
		parameterName = "config.download";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		
		// Soh eh processado se o configType for do tipo REMOTE.
		Integer type = (Integer) Parameters.getInstance(applet.getAppletType())
				.getParameter(new ParamConfigType());
		
		// config.download is read only for REMOTE. With LOCAL it is ignored and value is not
		// assigned.
		if (type.equals(ParamConfigType.REMOTE)) {
			value = super.getUrl(applet);
		}
	}

}
