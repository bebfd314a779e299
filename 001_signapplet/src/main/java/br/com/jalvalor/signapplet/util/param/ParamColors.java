package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.AppletColorChanger;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.UIManager;

/**
 * Estrutura as cores de componentes do SignApplet através
 * dos parâmetros color.&lt;chave de cor do UIManager&gt;.
 */
public class ParamColors extends Param {

	/**
	 * UIManager Color defaults captured by getColorKeys. restoreSystemColors writes them back to
	 * undo installCustomColors.
	 */
	private Map systemColors = new Hashtable();

	/**
	 * Holds only keys whose UIManager default is a Color and that also have a color.<parameterName>
	 * parameter.
	 */
	private Map customColors = new Hashtable();

	public ParamColors() {
		super();
		parameterName = "color";
	}

	public void processParameter(PseudoAppletInterface applet) throws NoParameterException,
			InvalidParameterException {

		// Lê os parâmetros de cores customizados do applet.
		Iterator iterator = getColorKeys().iterator();
		ResourceBundle i10n = AppletResourceBundle.getInstance();
		
		// Only keys with a Color default can be customized. A color.<parameterName> parameter for any other
		// parameterName is never looked up.
		while (iterator.hasNext()) {
			String currentColorKey = (String) iterator.next();
			String tempKey = this.parameterName + '.' + currentColorKey;
			String tempColor = applet.getParameter(tempKey);
			if (tempColor != null) {
				
				/*
				 * Lança InvalidParameterException no caso de valor
				 * de cor inválido.
				 */
				try {
					int rgbColor;
					// Hex is accepted with or without a lowercase "0x" prefix, so "0xFF0000" and
					// "FF0000" both parse to 16711680 (red). "0X" or "#" prefixes fail to parse.
					if (tempColor.startsWith("0x")) {
						rgbColor = Integer.parseInt(tempColor.substring(2), 16);
					} else {
						rgbColor = Integer.parseInt(tempColor, 16);
					}
					/*
					 * Guarda a cor em forma de java.awt.Color.
					 */
					customColors.put(currentColorKey, new Color(rgbColor));
				} catch (NumberFormatException e) {
					// The first bad color aborts processing, and value is not assigned.
					throw new InvalidParameterException(tempKey, i10n
							.getString("INVALID_COLOR")
							+ tempColor);
				}
			}
		}
		// Reached only after every color parameter has parsed.
		value = new AppletColorChangerImpl();
	}

	/**
	 * Lê e guarda o mapeamento de cores default do sistema.
	 * <br/>Este método também fornece a lista de chaves de cores.
	 *  
	 * @return Uma lista das chaves de cores do sistema.
	 */
	private List getColorKeys() {
		List colorKeys = new LinkedList();
		// Besides listing keys, this fills systemColors, so it must run before restoreSystemColors
		// has anything to restore.
		Enumeration systemsColorKeys = UIManager.getDefaults().keys();
		while (systemsColorKeys.hasMoreElements()) {
			String currentKey = systemsColorKeys.nextElement().toString();
			Object currentGuiObject = UIManager.get(currentKey);
			if (currentGuiObject instanceof Color) {
				colorKeys.add(currentKey);
				systemColors.put(currentKey, currentGuiObject);
			}
		}
		return colorKeys;
	}

	/**
	 * Classe que implementa AppletColorChanger para
	 * instalar/restaurar cores customizadas do applet.
	 */
	private class AppletColorChangerImpl implements AppletColorChanger{

		public void restoreSystemColors() {
			Iterator systemColorsEntries = systemColors.entrySet().iterator();
			applyColors(systemColorsEntries);
		}

		public void installCustomColors() {
			Iterator customColorsEntries = customColors.entrySet().iterator();
			applyColors(customColorsEntries);
		}

		private void applyColors(Iterator colorsEntries) {
			while (colorsEntries.hasNext()) {
				Map.Entry currrentColorEntry = (Map.Entry) colorsEntries.next();
				// UIManager.put changes the shared defaults for every component created
				// afterwards.
				UIManager.put(currrentColorEntry.getKey(),
						currrentColorEntry.getValue());
			}
		}
	}
}
