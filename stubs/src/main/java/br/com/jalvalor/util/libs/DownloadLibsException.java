/* Stand-in for the SDK's DownloadLibsException. */
package br.com.jalvalor.util.libs;

public class DownloadLibsException extends Exception {

	public DownloadLibsException(String message) {
		super(message);
	}
}
