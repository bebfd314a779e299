/*
 * Builds a String array of column aliases from colAlias.0 through colAlias.(n-1). Here n is the
 * colCount value fetched from the Parameters instance for the applet's type.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Classe para o processamento dos parametros de colAlias
 */
public class ParamColumnAlias extends Param {

	public ParamColumnAlias() {
		super();
		parameterName = "colAlias";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException {
		
		
		// The cast assumes the Parameters instance returns an Integer for ParamColumnCount.
		int columnCount = ((Integer) Parameters
				.getInstance(applet.getAppletType()).getParameter(new ParamColumnCount())).intValue();
		String[] value = new String[columnCount];
		
		for (int i = 0; i < columnCount; i++) {
			String tempKey = parameterName + "." + i;
			String aliasTemp =  applet.getParameter(tempKey);
			// Every index is required: with colCount 3 and only colAlias.0 and colAlias.1 present,
			// the loop throws NoParameterException naming colAlias.2.
			if(aliasTemp == null){
				throw new NoParameterException(tempKey);
			}
			value[i] = aliasTemp;
		}
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
}
