package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Classe para o processamento dos parâmetros que carregam
 * as informações globais (globalField.N no formato chave=valor).
 */
public class ParamGlobalField extends Param {

	public ParamGlobalField() {
		super();
		parameterName = "globalField";
	}

	/**
	 * Cria o parâmetro já com o valor informado.
	 */
	public ParamGlobalField(String value) {
		this();
		this.value = value;
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {

		int count = 0;
		StringBuffer buffer = new StringBuffer();
		// Recuperado o i10n para ser usado nas mensagens de exceções.
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		
		// Reads globalField.0, globalField.1, ... up to the first missing index. A gap ends the
		// list, so later indices are ignored.
		while(true){
			String tempKey = parameterName + "." + count;
			String tempValue = applet.getParameter(tempKey);
			if (tempValue == null) {
				break;
			}
			// StringTokenizer drops empty tokens. "a=b" passes, "a=b=c" (3 tokens) and "=b" (1
			// token) are rejected, and "a==b" passes as a=b.
			StringTokenizer st = new StringTokenizer(tempValue,"=");
			if (st.countTokens() != 2) {
				throw new InvalidParameterException(tempKey, i10n
						.getString("KEY_VALUE_SEPARATOR"));
			}
			String tempKey2 = st.nextToken();
			if ("".equals(tempKey2)) {
				throw new InvalidParameterException(tempKey, i10n
						.getString("KEY_VALUE_SEPARATOR"));
			}
			String value2 = st.nextToken();
			// Adiciona o par chave=valor, separado dos anteriores por '&'
			if (buffer.length() == 0) {
				buffer.append(tempKey2 + "=" + value2);
			} else {
				buffer.append("&" + tempKey2 + "=" + value2);
			}
			count++;
		}
		value = buffer.toString();
	}

	public Object getValue() {
		return value;
	}

}
