package br.com.jalvalor.signapplet.gui.interfaces;

import br.com.jalvalor.signapplet.entity.ConfigurationManager;

/**
 * Interface to access configuration values and dialog
 */
public interface AppletConfiguration {
    ConfigurationManager getConfig();
    /**
     * Implementations may reuse a dialog that is still displayable instead of opening another.
     */
    void showGUIConfiguration();
    void reloadConfiguration();
}
