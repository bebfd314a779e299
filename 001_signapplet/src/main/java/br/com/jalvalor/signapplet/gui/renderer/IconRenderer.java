/*
 * Renders a record's state column as one of a few prebuilt icon labels, chosen by the description
 * of the ImageIcon stored in the cell. The constructor builds the labels and their localized
 * tooltips once, and sign and verify tables use different images and tooltip keys. Each paint
 * returns one of these shared label instances instead of configuring a new component.
 */
package br.com.jalvalor.signapplet.gui.renderer;

import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Record state renderer
 */
public class IconRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private JLabel emptyLabel;
    private JLabel oneTransformedLabel;
    /**
     * Only the verify table sets oneErrorTransformedLabel; in a sign table it stays null.
     */
    private JLabel oneErrorTransformedLabel;
    private JLabel twoTransformedLabel;

    public IconRenderer(boolean isSignTable) {
        emptyLabel = new JLabel(LoadImages.getImage("empty.png"));

        if (isSignTable) {
            oneTransformedLabel = new JLabel(LoadImages.getImage("signed.png"));
            twoTransformedLabel = new JLabel(LoadImages.getImage("signedsended.png"));
        } else {
            oneTransformedLabel = new JLabel(LoadImages.getImage("verifyok.png"));
            oneErrorTransformedLabel = new JLabel(LoadImages.getImage("verifyfail.png"));
            twoTransformedLabel = new JLabel(LoadImages.getImage("saved.png"));
        }

        ResourceBundle bundle = AppletResourceBundle.getInstance();
        
        if(isSignTable) {
        	emptyLabel.setToolTipText(bundle.getString("PLAIN_SIGNABLE_RECORD"));
        	oneTransformedLabel.setToolTipText(bundle.getString("SIGNED_RECORD"));
        	twoTransformedLabel.setToolTipText(bundle.getString("SIGNED_SENDED_RECORD"));
        }
        else {
        	emptyLabel.setToolTipText(bundle.getString("PLAIN_VERIFIABLE_RECORD"));
        	oneTransformedLabel.setToolTipText(bundle.getString("VERIFIED_RECORD"));
        	oneErrorTransformedLabel.setToolTipText(bundle.getString("NOT_VERIFIED_RECORD"));
        	twoTransformedLabel.setToolTipText(bundle.getString("VERIFIED_SAVED_RECORD"));
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // The cell value is cast to ImageIcon and matched by its description, not by identity, so
        // any icon whose description equals one of these names maps to the same label.
        ImageIcon icon = (ImageIcon) value;

        // signed.png and verifyok.png share the one-transformation label. Any description not
        // listed, including signedsended.png and saved.png, falls through to twoTransformedLabel.
        if ("empty.png".equals(icon.getDescription()))
            return emptyLabel;
        else if ("signed.png".equals(icon.getDescription())
                || "verifyok.png".equals(icon.getDescription()))
            return oneTransformedLabel;
        else if ("verifyfail.png".equals(icon.getDescription()))
            return oneErrorTransformedLabel;
        else
            return twoTransformedLabel;
    }

}
