package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Estrutura o parâmetro de locale para execução do SignApplet.
 */
public class ParamLocale extends Param {

	public ParamLocale() {
		super();
		parameterName = "locale";
	}
	/**
	 * Processa o parâmetro passado em forma de String e cria o Locale;
	 * Caso não passado, utilizar o Locale da JVM.
	 * 
	 * @param applet - Applet.
	 */
	public void processParameter(PseudoAppletInterface applet) throws InvalidParameterException {
		
		String tempLocale = applet.getParameter(parameterName);
		// Uses remoteMessages and messagesURL, which must already resolve in Parameters.
		boolean remoteMsg = ((Boolean) Parameters.getInstance(applet.getAppletType()).getParameter(new ParamRemoteMessages()))
				.booleanValue();
		URL messagesURL = ((URL) Parameters.getInstance(applet.getAppletType()).getParameter(new ParamMessagesURL()));

		// The whole text becomes the language. "pt_BR" yields a language-only locale whose
		// toString is "pt_br", so the comparison below ignores case.
		Locale locale = tempLocale == null ? Locale.getDefault() : new Locale(tempLocale);
		
		try {
			//Carrega apenas para validar parâmetro locale passado
			if (remoteMsg){
				AppletResourceBundle.getRemoteInstance(locale, messagesURL);	
			}else{
				AppletResourceBundle.getLocalInstance(locale);
			}
			this.value = locale;
		} catch (MissingResourceException e) {
			try {
				// Sem mensagens para o locale pedido: tenta Locale.US, exceto se já for US ou pt_BR
				if (!locale.equals(Locale.US) && !locale.toString().equalsIgnoreCase("pt_BR")) {
					if (remoteMsg){
						AppletResourceBundle.getRemoteInstance(Locale.US, messagesURL);	
					}else{
						AppletResourceBundle.getLocalInstance(Locale.US);	
					}
					value = Locale.US;
				} else {
					throw new InvalidParameterException(parameterName, e.getMessage());
				}
			} catch (MissingResourceException e1){
				// US messages are missing too, so the locale is rejected.
				throw new InvalidParameterException(parameterName, e1.getMessage());	
			} catch (IOException e1) {
				throw new InvalidParameterException(parameterName, e1.getMessage());
			}
		} catch (IOException e) {
			throw new InvalidParameterException(parameterName, e.getMessage());
		}
	}

}
