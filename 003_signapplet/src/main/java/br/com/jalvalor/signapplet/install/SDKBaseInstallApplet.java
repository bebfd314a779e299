/*
 * Applet whose init checks and installs the jar, using its code base as the download folder and
 * its sdk-base-version and sdk-base-hash parameters.
 */
package br.com.jalvalor.signapplet.install;

import javax.swing.JApplet;

public class SDKBaseInstallApplet extends JApplet{

	private static final long serialVersionUID = 1L;

	public void init() {
		
		try {
			if (!InstallComponents.checkSDKInstallation(true, getCodeBase().toString(), getParameter("sdk-base-version"), getParameter("sdk-base-hash")))
				return;
		} catch (InstallComponentsException e) {
			return;
		}
	} 
}
