/*
 * Exposes the shared ConfigurationManager, opens the configuration window on demand and reloads
 * values through the shared GeneralConfigurationTab.
 */
package br.com.jalvalor.signapplet.gui.implementation;

import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.gui.config.GUIConfiguration;
import br.com.jalvalor.signapplet.gui.config.tab.GeneralConfigurationTab;
import br.com.jalvalor.signapplet.gui.interfaces.AppletConfiguration;

/**
 * Default {@link AppletConfiguration} implementation
 */
public class DefaultAppletConfiguration implements AppletConfiguration {

    private GUIConfiguration guiConfiguration;

    public ConfigurationManager getConfig() {
        return ConfigurationManager.getInstance();
    }

    public void showGUIConfiguration() {
        // A new window is built only when none exists yet or the last one is no longer
        // displayable, so repeated calls reuse a still-displayable window.
        if (guiConfiguration == null || !guiConfiguration.isDisplayable())
            guiConfiguration = new GUIConfiguration();
    }

    public void reloadConfiguration() {
        GeneralConfigurationTab.getInstance().reloadConfiguration();
    }

}
