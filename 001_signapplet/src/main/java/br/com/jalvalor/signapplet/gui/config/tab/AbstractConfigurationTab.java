package br.com.jalvalor.signapplet.gui.config.tab;

import javax.swing.JPanel;

/**
 * Classe abstrata para qualquer tab. Contém os campos comuns (título, descrição). Obriga qualquer
 * implementação a implementar o seu panel.
 * 
 * 
 */
public abstract class AbstractConfigurationTab {
	/**
	 * Set by each subclass.
	 */
	protected String title;
	protected String description;
	abstract public JPanel getPanel();

	public String getTitle() {
		return title;
	}
}
