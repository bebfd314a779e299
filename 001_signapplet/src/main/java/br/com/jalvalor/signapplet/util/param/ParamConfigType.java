/*
 * Maps config.type to one of two Integer constants, comparing case-insensitively, so "Remote"
 * yields REMOTE. ParamConfigField compares against these constants to decide whether remote
 * settings are read.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * Cuida do parâmetro configType
 */
public class ParamConfigType extends Param {

	/**
	 * Callers compare these constants with equals, not identity, so the numbers 1 and 2 are what
	 * matter.
	 */
	public static final Integer LOCAL = new Integer(1);

	public static final Integer REMOTE = new Integer(2);

	public ParamConfigType() {
		super();
		parameterName = "config.type";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		String configTypeArg = super.getString(applet);
		if ("local".equalsIgnoreCase(configTypeArg)) {
			value = LOCAL;
		} else if ("remote".equalsIgnoreCase(configTypeArg)) {
			value = REMOTE;
		} else{
			// The two accepted spellings fill the POSSIBLE_CONFIG_TYPE pattern through
			// MessageFormat. A null from getString also lands here, because equalsIgnoreCase(null)
			// returns false.
			Object[] msgArg = {"local", "remote"}; 
			throw new InvalidParameterException(parameterName, MessageFormat
					.format(i10n.getString("POSSIBLE_CONFIG_TYPE"), msgArg));
		}
	}

}
