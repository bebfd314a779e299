package br.com.jalvalor.signapplet.util.libs;

import br.com.jalvalor.signapplet.exception.DownloadLibsException;
import br.com.jalvalor.signapplet.util.license.AddLicense;

import java.applet.Applet;

/**
 * Esta classe interage com o DownloadLibs do cache da Maquina.
 */
public class DownloadLibs {

	private static boolean windows = true;

	private static boolean addLicense = false;

	/**
	 * Verifica o sistema operacional e registra a licença conforme o parâmetro checkLibs do applet
	 * 
	 * @param applet
	 *            - applet de onde o parâmetro checkLibs é lido
	 * 
	 * @return boolean - retorna se pode registrar licenças.
	 */
	public static boolean checkLibs(Applet applet)
			throws DownloadLibsException,
			br.com.jalvalor.util.libs.DownloadLibsException {

		addLicense = false;

		String os = System.getProperty("os.name");

		windows = true;

		// Any os.name without "windows", in any letter case, counts as non-Windows.
		if (os.toLowerCase().indexOf("windows") == -1) {
			windows = false;
		}

		if (addLicense) {
			return true;
		}
		
		// A missing or blank checkLibs means true. Boolean.parseBoolean gives true only for "true"
		// in any case, so any other text turns installation checking off.
		String checkLibs = applet.getParameter("checkLibs");
		
		if(checkLibs!=null && !checkLibs.trim().equals("")){
			AddLicense.addLicense(Boolean.parseBoolean(checkLibs));
		}else{
			AddLicense.addLicense(true);
		}
		
		return addLicense;
	}

	/**
	 * True until checkLibs has run on a non-Windows system.
	 */
	public static boolean isWindows() {
		return windows;
	}

}
