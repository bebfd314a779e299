/*
 * Loads an icon resource found relative to this class into an ImageIcon whose description is the
 * resource name passed in.
 */
package br.com.jalvalor.signapplet.images;

import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class LoadImages
{
    static public ImageIcon getImage(String icon)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        URL iconURL = LoadImages.class.getResource(icon);

        return new ImageIcon(toolkit.getImage(iconURL), icon);
    }
}
