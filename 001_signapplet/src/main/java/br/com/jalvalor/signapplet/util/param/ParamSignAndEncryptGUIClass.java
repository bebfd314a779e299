/*
 * Reads signAndEncryptGUIClass as the fully qualified name of the GUI class, storing the
 * DefaultGUIPrincipal class name when getString returns null.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Allows user to provide a customized class implementing the signing gui 
 */
public class ParamSignAndEncryptGUIClass extends Param {

    public ParamSignAndEncryptGUIClass() {
        parameterName = "signAndEncryptGUIClass";
    }
    
    @Override
    public void processParameter(PseudoAppletInterface pai) throws NoParameterException, InvalidParameterException {
            String guiClass = super.getString(pai);
            // Only null selects the default: an empty string is stored as the class name, and a
            // NoParameterException from getString is not caught here.
            if(guiClass != null)
            	value = guiClass;
            else
            	value	= "br.com.jalvalor.signapplet.gui.DefaultGUIPrincipal";   	
    }
}
