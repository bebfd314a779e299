/*
 * Prepares the cryptographic libraries for use. It passes the installation-check flag on,
 * registers a license through the license class, installs two security providers and then loads
 * the smart-card properties. Each provider is added only when no provider with its name is
 * present, so a repeated call does not install it twice.
 */
package br.com.jalvalor.signapplet.util.license;

import br.com.jalvalor.j128.J128;
import br.com.jalvalor.j128.mscapi.J128MSCAPI;
import br.com.jalvalor.license.License;
import br.com.jalvalor.pkcs.pkcs11.sc.OpencardProperties;
import br.com.jalvalor.util.libs.DownloadLibs;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.security.Security;

/**
 * Adiciona licença para o sdk-web sign-applet
 */
public class AddLicense{
	
	
	public static void addLicense(boolean checkInstallation) throws DownloadLibsException {

		DownloadLibs.setCheckInstallation(checkInstallation);
		
		License.addLicense(
				"Exemplo Softworks S.A. (uso interno apenas)",
				"AAABZCNlLVNlYyBQcm9kdWN0IExpY2Vuc2UKI1NhdCBOb3YgMTMgMTc6MTc6MDEgQlJTVCAyMDA0CmxpYi44PUoxMjhIU00KbmFtZT1KMTI4CmxpYi43PUoxMjhTbWFydENhcmQKbGliLjY9SjEyOFg1MDkKbGliLjU9SjEyOFBLSVgKbGliLjQ9SjEyOERpZ2l0YWxFbnZlbG9wZQpkYXRlPXVubGltaXRlZApsaWIuMz1KMTI4U1NMCmxpYi4yPUoxMjhDcnlwdG9MaWJQbHVzCmxpYi4xPUoxMjhDcnlwdG9MaWIKdXNlcj1lLVNlYyBUZWNub2xvZ2lhIGVtIFNlZ3VyYW5jYSBkZSBEYWRvcyBMdGRhLiAodXNvIGludGVybm8gYXBlbmFzKQpsaWIuMD1KMTI4QVNOMQpDTlBKPTAzLjI0MjQuODQxLzAwMDEtMDEKdmVyc2lvbj11bmxpbWl0ZWQKAAAAgO9JrN1kwD0xwnjgo5Ami/ERQsOXVrI17UYg6bzaCyiLPs3qLV4/78znQfFqG86m3qJbvhHuvredsX4XPs/m+s6ykAfdF1YEQfGQxGAQuAOSWVG8v3LL+AvLi8jUqFiwGI8duGCuc8ME9x9E6EoXvT2fcnVkEWgYllFbHTG7nOmD"
		);

		// Security.getProvider returns null when no provider with that name is installed.
		// addProvider places the new provider last in preference order.
		if (Security.getProvider("J128") == null) {
			Security.addProvider(new J128());
		}

		if (Security.getProvider("J128MSCAPI") == null) {
			Security.addProvider(new J128MSCAPI());
		}
		
		// Carrega as propriedades do Opencard
		OpencardProperties.getInstance();
	
	}

}
