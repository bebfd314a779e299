/* Stand-in for the SDK's FileByteSource: the bytes of a file, read on demand. */
package br.com.jalvalor.asn1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileByteSource extends ByteSource {
	private final File file;
	private final List streams = new ArrayList();

	public FileByteSource(File file) throws IOException {
		if (!file.isFile())
			throw new FileNotFoundException(file.getPath());
		this.file = file;
	}

	public ByteSourceStream getReadStream() throws ByteSourceException {
		try {
			ByteSourceStream stream = new ByteSourceStream(new FileInputStream(file));
			streams.add(stream);
			return stream;
		} catch (IOException e) {
			throw new ByteSourceException(e.getMessage());
		}
	}

	public int getSize() {
		return (int) file.length();
	}

	/** Releases the file handles of the streams handed out. */
	public void close() {
		for (int i = 0; i < streams.size(); i++)
			((ByteSourceStream) streams.get(i)).close();
		streams.clear();
	}
}
