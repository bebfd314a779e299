package br.com.jalvalor.signapplet.images;

import java.awt.Toolkit;

import javax.swing.ImageIcon;

/**
 * Load images required to applet operations
 */
public class LoadImages {

    static Class loadImagesClass;

    public static ImageIcon getImage(String img) {
        Class t;
        Toolkit tk = Toolkit.getDefaultToolkit();
        // Looked up by name and cached once; renaming or moving the class breaks image loading.
        if ((t = loadImagesClass) == null)
            try {
                loadImagesClass = t = Class
                        .forName("br.com.jalvalor.signapplet.images.LoadImages");
            } catch (ClassNotFoundException ex) {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        // The file name becomes the icon description, which IconRenderer matches on.
        return new ImageIcon(tk.getImage(t.getResource(img)), img);
    }

}
