package br.com.jalvalor.signapplet.images;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.ImageIcon;

public class LoadImages
{
    static Class loadImagesClass;

    static public ImageIcon getImage(String icon)
    {
        Toolkit toolkit = Toolkit.getDefaultToolkit();

        Class className = loadImagesClass;
        if (className == null)
        {

            try
            {
                className = Class.forName("br.com.jalvalor.signapplet.images.LoadImages");
            }
            catch (ClassNotFoundException e)
            {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            loadImagesClass = className;
        }

        URL iconURL = className.getResource(icon);

        Image image =  toolkit.getImage(iconURL);
        ImageIcon imgIcon = new ImageIcon(image, icon);

        return imgIcon;
    }
}
