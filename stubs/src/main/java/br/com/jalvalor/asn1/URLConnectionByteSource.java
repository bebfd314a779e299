/* Stand-in for the SDK's URLConnectionByteSource: the content fetched from a URL. */
package br.com.jalvalor.asn1;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class URLConnectionByteSource extends ByteSource {
	private final ByteArrayByteSource content;

	public URLConnectionByteSource(URL url) throws IOException {
		InputStream in = url.openConnection().getInputStream();
		try {
			content = new ByteArrayByteSource(in.readAllBytes());
		} finally {
			in.close();
		}
	}

	public ByteSourceStream getReadStream() {
		return content.getReadStream();
	}

	public int getSize() throws ByteSourceException {
		return content.getSize();
	}
}
