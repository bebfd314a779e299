package br.com.jalvalor.signapplet.gui.config.tab;

import br.com.jalvalor.signapplet.interfaces.TabFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Fábrica padrão que fornece as tabs de configuração geral e sobre.
 * 
 * 
 */
public class DefaultTabFactory implements TabFactory {
	
	private List tabs = new LinkedList();
	
	/**
	 * The insertion order is the tab order: general first, then about.
	 */
	public DefaultTabFactory(){
		tabs.add(GeneralConfigurationTab.getInstance());
		tabs.add(AboutTab.getInstance());
	}

	public List getTabs() {
		return tabs;
	}

}
