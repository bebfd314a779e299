package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ResourceBundle;

/**
 * Classe utilitária para parâmetros NDG do pseudoapplet.
 * Em geral, cada parâmetro NDG do pseudoapplet pode ter pelo menos um valor
 * que vem da página inicial, configuração da aplicação ou default.
 * 
 */
public abstract class Param {

	/**
	 * Set by each subclass constructor; it is the parameterName passed to applet.getParameter.
	 */
	protected String parameterName;
	/**
	 * Null until processParameter runs. Some subclasses leave it null when the parameter is
	 * absent.
	 */
	protected Object value;

	/**
	 * @return o nome do parâmetro utilizado no html.
	 */
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * @return o valor do parâmetro.
	 */
	public Object getValue() {
		return value;
	}

	/**
	 * Seta o valor do parâmetro.
	 */
	public void setValue(Object value) {
		this.value = value;
	}
	
	/**
	 * Faz o tratamento adequado ao parâmetro durante a inicialização 
	 * do pseudoapplet.
	 */
	public abstract void processParameter(PseudoAppletInterface applet)
			throws NoParameterException, InvalidParameterException;

	/**
	 * Faz o parse de um inteiro.
	 * 
	 * @throws InvalidParameterException
	 *             se o valor da leitura não for um inteiro.
	 */
	protected Integer parseInteger(PseudoAppletInterface applet)
			throws InvalidParameterException {

		// Absent gives null rather than an error. The text must be a plain decimal int: " 5" or
		// "5.0" throws.
		ResourceBundle bundle = AppletResourceBundle.getInstance();

		/* Obtém o parâmetro */
		String readValue = applet.getParameter(parameterName);
		if (readValue == null) {
			return null;
		}

		try {
			return new Integer(readValue);
		} catch (NumberFormatException e) {
			throw new InvalidParameterException(parameterName, bundle
					.getString("NOT_AN_INTEGER"));
		}
	}

	/**
	 * Lê um parâmetro inteiro do pseudoapple. Operações abrangidas:<br>
	 * 1 - Obtenção da string do pseudoapplet para o parâmetro especificado<br>
	 * 2 - Parse do parâmetros para um inteiro<br>
	 * 
	 * @return o inteiro correspondente ao valor do parâmetro,
	 *         	ou null se não houver valor para o parâmetro.
	 * @throws InvalidParameterException
	 *             se o valor da leitura não for um inteiro.
	 */
	protected Integer getInteger(PseudoAppletInterface applet)
			throws NoParameterException, InvalidParameterException {
		// The absent check repeats the one in parseInteger, so both return null for a missing
		// parameter.
		String value = applet.getParameter(parameterName);
		if (value == null) {
			return null;
		}
		return parseInteger(applet);
	}

	/**
	 * Lê um parâmetro inteiro obrigatório do pseudoapplet.
	 * 
	 * @return o inteiro correspondente ao valor do parâmetro.
	 * @throws NoParameterException
	 *             se não houver valor para o parâmetro.
	 * @throws InvalidParameterException
	 *             se o valor da leitura não for um inteiro.
	 */
	protected Integer getIntegerParameter(PseudoAppletInterface applet)
			throws NoParameterException, InvalidParameterException {
		if (applet.getParameter(parameterName) == null) {
			throw new NoParameterException(parameterName);
		}
		return parseInteger(applet);
	}

	/**
	 * Método de acesso a parâmetros de um macroaplicativo.
	 * Obtém o valor do parâmetro conforme o parameterName.<br>
	 * Operações abrangidas:Obtenção da string do pseudoapplet para o parâmetro
	 * especificado <br>
	 * 
	 * @return o valor do parâmetro, ou null se não houver valor.
	 */
	protected String getString(PseudoAppletInterface applet)
			throws NoParameterException {

		/* Obtém o valor do parâmetro */
		String value = applet.getParameter(parameterName);

		if (value == null) {
			return null;
		}

		return value;
	}

	/**
	 * Faz o parse de uma URL.
	 * 
	 * @throws InvalidParameterException
	 *             se a URL não pode ser criada a partir do valor do parâmetro.
	 */
	protected URL parseUrl(PseudoAppletInterface applet)
			throws InvalidParameterException {

		ResourceBundle bundle = AppletResourceBundle.getInstance();

		/* Obtém o parâmetro */
		String readValue = applet.getParameter(parameterName);
		if (readValue == null)
			return null;

		try {
			final String URL_SPACE = " ";
			final String URL_SPACE_ENCODED = "%20";
			readValue = readValue.replaceAll(URL_SPACE, URL_SPACE_ENCODED);
			// Only the protocol has to be known to URL; a relative value such as "a/b" throws.
			return new URL(readValue);

		} catch (MalformedURLException e) {
			throw new InvalidParameterException(parameterName, bundle
					.getString("INVALID_URL"));
		}
	}

	/**
	 * Lê um parâmetro de URL do pseudoapplet. Operações abrangidas: 1 -
	 * Obtenção da string do pseudoapplet para o parâmetro especificado 2 - Parse
	 * do parâmetro URL de uma string.
	 * 
	 * @return o URL correspondente ao valor do parâmetro,
	 *         	ou null se não houver valor para o parâmetro.
	 * @throws InvalidParameterException
	 *             se a URL não pode ser criada a partir do valor do parâmetro.
	 */
	protected URL getUrl(PseudoAppletInterface applet)
			throws NoParameterException, InvalidParameterException {
		// Absent gives null, just like parseUrl.
		String value = applet.getParameter(parameterName);
		if (value == null) {
			return null;
		}
		return parseUrl(applet);
	}

	/**
	 * Lê um parâmetro de URL obrigatório do pseudoapplet.
	 * 
	 * @return o URL correspondente ao valor do parâmetro.
	 * @throws NoParameterException
	 *             se não houver valor para o parâmetro.
	 * @throws InvalidParameterException
	 *             se a URL não pode ser criada a partir do valor do parâmetro.
	 */
	protected URL getURLParameter(PseudoAppletInterface applet)
			throws NoParameterException, InvalidParameterException {
		if (applet.getParameter(parameterName) == null) {
			throw new NoParameterException(parameterName);
		}
		return parseUrl(applet);
	}

	/**
	 * Faz o parse de um Boolean.
	 * 
	 * @throws InvalidParameterException
	 *             se o valor do parâmetro
	 * 				não for 'true' ou 'false' (ignorando caixa).
	 */
	protected Boolean parseBoolean(PseudoAppletInterface applet)
			throws InvalidParameterException {

		ResourceBundle bundle = AppletResourceBundle.getInstance();

		/* Obtém o parâmetro */
		String readValue = applet.getParameter(parameterName);

		// Only "true" or "false" in any case are accepted; an empty string or "yes" throws.
		if (readValue == null)
			return null;
		else if (readValue.equalsIgnoreCase(Boolean.TRUE.toString()))
			return new Boolean(true);
		else if (readValue.equalsIgnoreCase(Boolean.FALSE.toString()))
			return new Boolean(false);
		else {
			throw new InvalidParameterException(parameterName, bundle
					.getString("NOT_A_BOOLEAN"));
		}
	}
}
