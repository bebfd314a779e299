package br.com.jalvalor.signapplet.gui.interfaces;

import java.awt.LayoutManager2;

import javax.swing.JPanel;

/**
 * Interface that our tabs must implement
 */
public abstract class GeneralGUI extends JPanel {

    /**
     * Only a LayoutManager2 is accepted, so every tab uses a constraint-based layout; otherwise
     * the panel is a plain JPanel.
     */
    public GeneralGUI(LayoutManager2 layout) {
        super(layout);
    }

    /**
     * Enable all components of the operation tab
     */
    public abstract void enableAllComponents();

    /**
     * Disable all components of the operation tab
     */
    public abstract void disableAllComponents();

    /**
     * Notify the all components of the tab about an change in record set
     */
    public abstract void notifyRecordChangeEvent();

}
