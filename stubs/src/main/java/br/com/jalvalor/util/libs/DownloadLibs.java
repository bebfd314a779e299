/* Stand-in for the SDK's native-library installer: nothing native is installed here; it keeps the flag. */
package br.com.jalvalor.util.libs;

public class DownloadLibs {
	private static boolean checkInstallation;

	public static void setCheckInstallation(boolean check) throws DownloadLibsException {
		checkInstallation = check;
	}
}
