/* Stand-in for the SDK's ByteSourceStream: a sequential reader over a ByteSource. */
package br.com.jalvalor.asn1;

import java.io.IOException;
import java.io.InputStream;

public class ByteSourceStream {
	private final InputStream in;

	ByteSourceStream(InputStream in) {
		this.in = in;
	}

	/** Fills the buffer unless the data ends; -1 when nothing is left. */
	public int readBytes(byte[] b) throws ByteSourceException {
		int total = 0;
		while (total < b.length) {
			int n = readBytes(b, total, b.length - total);
			if (n < 0)
				break;
			total += n;
		}
		return total == 0 && b.length > 0 ? -1 : total;
	}

	/** -1 at the end of the data. */
	public int readBytes(byte[] b, int off, int len) throws ByteSourceException {
		try {
			return in.read(b, off, len);
		} catch (IOException e) {
			throw new ByteSourceException(e.getMessage());
		}
	}

	void close() {
		try {
			in.close();
		} catch (IOException e) {
		}
	}
}
