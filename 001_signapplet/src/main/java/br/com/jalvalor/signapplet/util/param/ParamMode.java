/*
 * Accepts the mode parameter only as an integer equal to one of five Integer constants, 1 through
 * 5, and stores it. Any other number throws InvalidParameterException with INVALID_OPERATION_MODE.
 * ParamColumnCount reads SIGN_SEND_MODE from here to restrict colCount to 1.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.ResourceBundle;

/**
 * Cuida do parâmetro mode
 */
public class ParamMode extends Param {

	/**
	 * Each constant is a distinct object from new Integer, so comparisons against them must use
	 * equals; identity checks would fail even for equal numbers.
	 */
	public static final Integer RECEIVE_SIGN_SEND_MODE = new Integer(1);

	public static final Integer SIGN_SEND_MODE = new Integer(2);

	public static final Integer SIGN_HTML_MODE = new Integer(3);

	public static final Integer RECEIVE_VERIFY_MODE = new Integer(4);

	public static final Integer NO_VIEW_RECEIVE_SIGN_SEND_MODE = new Integer(5);

	public ParamMode() {
		super();
		parameterName = "mode";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException, InvalidParameterException {
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		Integer tempMode = super.getIntegerParameter(applet);
		// For example, mode 4 matches RECEIVE_VERIFY_MODE and is stored, while 0 or 6 fails all
		// five checks and reaches the throw.
		if (tempMode.equals(RECEIVE_SIGN_SEND_MODE) || tempMode.equals(SIGN_SEND_MODE)
				|| tempMode.equals(SIGN_HTML_MODE) || tempMode.equals(RECEIVE_VERIFY_MODE) || tempMode.equals(NO_VIEW_RECEIVE_SIGN_SEND_MODE)) {
			value = tempMode;
		} else {
			throw new InvalidParameterException(parameterName, i10n.getString("INVALID_OPERATION_MODE"));
		}
	}
}
