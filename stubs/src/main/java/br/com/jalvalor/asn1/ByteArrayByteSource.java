/* Stand-in for the SDK's ByteArrayByteSource: bytes held in memory. */
package br.com.jalvalor.asn1;

import java.io.ByteArrayInputStream;

public class ByteArrayByteSource extends ByteSource {
	private final byte[] data;

	public ByteArrayByteSource(byte[] data) {
		this.data = data;
	}

	public ByteSourceStream getReadStream() {
		return new ByteSourceStream(new ByteArrayInputStream(data));
	}

	public int getSize() {
		return data.length;
	}
}
