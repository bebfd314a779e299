package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Cuida do parâmetro generateLog
 */
public class ParamGenerateLog extends Param {
	
	/**
	 * Construtor da classe. Apenas configura a chave para o parâmetro
	 * para o valor 'generateLog', sem configurar o valor do parâmetro.
	 */
	public ParamGenerateLog() {
		super();
		parameterName = "generateLog";
	}

	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		Boolean tempValue = super.parseBoolean(applet);
		// A null result from getBooleanParameter means false, so value is always a non-null
		// Boolean.
		this.value = (tempValue != null) ? tempValue : new Boolean(false);
	}
}
