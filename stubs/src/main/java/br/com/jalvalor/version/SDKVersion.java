/* Stand-in for the SDK's SDKVersion. */
package br.com.jalvalor.version;

public class SDKVersion {

	public static String getVersion() {
		return "1.0-stub";
	}
}
