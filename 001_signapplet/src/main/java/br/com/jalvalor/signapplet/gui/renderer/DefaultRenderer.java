/*
 * Renders table cells as plain text and also sets each cell's tooltip to the value's string, or to
 * none for null.
 */
package br.com.jalvalor.signapplet.gui.renderer;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default renderer for table cells
 */
public class DefaultRenderer extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;
	
	public void setValue(Object value) {
		this.setToolTipText(value == null ? null : value.toString());
		super.setValue(value);
	}
	
}
