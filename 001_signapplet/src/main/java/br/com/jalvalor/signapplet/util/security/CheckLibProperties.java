/*
 * Reads TokenLibs.properties from the applet's code base URL and adds its library entries to the
 * SCBinder instance. If reading fails with an IOException, it is ignored and SCBinder keeps its
 * default libraries.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.pkcs.pkcs11.sc.SCBinder;
import br.com.jalvalor.pkcs.pkcs11.sc.URLLibProperties;

import java.applet.Applet;
import java.io.IOException;

public class CheckLibProperties {

    public static void check(Applet applet) {
        try {
            String file = new StringBuffer(applet.getCodeBase().toString()).append("TokenLibs.properties").toString();
            URLLibProperties prop = new URLLibProperties(file);
            SCBinder.getInstance().addLibs(prop);
        } catch (IOException exc) {
            /*Se não existir o TokenLibs.properties, fica tudo como no default do SCBinder.getInstance()*/
        }
    }
}
