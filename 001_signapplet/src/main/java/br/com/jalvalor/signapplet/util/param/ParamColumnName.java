/*
 * Builds a String array of column names from colName.0 through colName.(n-1). Here n is the
 * colCount value fetched from the Parameters instance for the applet's type.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

/**
 * Classe para o processamento dos parametros de colName
 */
public class ParamColumnName extends Param {

	public ParamColumnName() {
		super();
		parameterName = "colName";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException {
		
		
		// The cast assumes the Parameters instance returns an Integer for ParamColumnCount.
		int columnCount = ((Integer) Parameters
				.getInstance(applet.getAppletType()).getParameter(new ParamColumnCount())).intValue();
		String[] value = new String[columnCount];
		
		for (int i = 0; i < columnCount; i++) {
			String tempKey = parameterName + "." + i;
			String nameTemp = applet.getParameter(tempKey);
			// No gaps are allowed: with colCount 2 and only colName.0 set, NoParameterException is
			// thrown for colName.1.
			if(nameTemp == null){
				throw new NoParameterException(tempKey);
			}
			value[i] = nameTemp;
		}
		this.value = value;
	}
	
	public Object getValue() {
		return value;
	}
}
