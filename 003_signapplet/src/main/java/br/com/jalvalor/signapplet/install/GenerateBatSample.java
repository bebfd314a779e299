/*
 * Writes a one-line batch file that runs the local installer jar with a server folder URL, the
 * current SDK version and the Base64 SHA1 hash of sdk-web-base.jar from the working directory.
 */
package br.com.jalvalor.signapplet.install;

import br.com.jalvalor.signapplet.install.util.FileHash;
import br.com.jalvalor.version.SDKVersion;

import java.io.FileOutputStream;

public class GenerateBatSample {

	public static void main(String[] args) throws Exception {
		String hash = FileHash.hashFile("sdk-web-base.jar");

		FileOutputStream fo = new FileOutputStream("sdk-local-install.bat");
		
		String command = new StringBuffer("java -jar sdk-local-install.jar ")
							.append("http://localhost:8080/sdk-web/ ")
							.append(SDKVersion.getVersion()).append(" ").append(hash).toString();
		
		// The command is written in the platform default charset, with no line ending.
		fo.write(command.getBytes());
		fo.close();
	}

}
