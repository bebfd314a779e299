/* Stand-in for the SDK's ByteSource: a byte container (memory, file, URL) that can be re-read. */
package br.com.jalvalor.asn1;

public abstract class ByteSource {

	/** A new stream over the bytes, from offset 0. */
	public abstract ByteSourceStream getReadStream() throws ByteSourceException;

	public abstract int getSize() throws ByteSourceException;
}
