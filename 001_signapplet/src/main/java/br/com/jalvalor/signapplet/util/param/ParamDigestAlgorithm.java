package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro digestAlgorithm passado através do applet config
 * <p/> A classe herda as caracteristicas da classe Param, contendo determinadas características de
 * acordo com as necessidades.
 */
public class ParamDigestAlgorithm extends Param {
	
	public ParamDigestAlgorithm() {
		super();
		parameterName = "digestAlgorithm";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		
		String temp = super.getString(applet);
		// Null or empty falls back to "SHA1". Any other name is stored unchecked, so an unknown
		// algorithm is not rejected here.
		value = (temp == null || "".equals(temp)) ? "SHA1" : temp;
	}
}
