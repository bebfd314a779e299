/* Stand-in for the SDK's URLLibProperties: the token-to-library table read from a URL. */
package br.com.jalvalor.pkcs.pkcs11.sc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

public class URLLibProperties extends Properties {

	public URLLibProperties(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			load(in);
		} finally {
			in.close();
		}
	}
}
