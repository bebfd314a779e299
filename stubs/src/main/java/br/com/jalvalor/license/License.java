/* Stand-in for the SDK's License: records the licence it is given; it decodes nothing. */
package br.com.jalvalor.license;

import br.com.jalvalor.util.libs.DownloadLibsException;

public class License {
	private static String licensee;
	private static String key;

	public static void addLicense(String licensee, String key) throws DownloadLibsException {
		License.licensee = licensee;
		License.key = key;
	}
}
