/*
 * Verify-and-decrypt record whose envelope is fetched from a URL, with a second URL kept for
 * viewing. The first getVerifiable call downloads the data into a temporary file and keeps it as
 * sourceBytes. The progress-model variant sets a status message naming the file only while that
 * download is still pending.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.asn1.URLConnectionByteSource;
import br.com.jalvalor.signapplet.interfaces.VerifiableAndDecryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;

public class VerifiableAndDecryptableRemoteRecord extends
		VerifiableAndDecryptableRecord implements RemoteRecord {

	private URL url;
	private URL urlView;

	public VerifiableAndDecryptableRemoteRecord(String fileName[],
			URL url, URL urlView) {
		// Starts unchecked and not yet verified.
		super(fileName, false);
		this.url = url;
		this.urlView = urlView;
	}

	public URL getURL() {
		return url;
	}

	public URL getURLView() {
		return urlView;
	}

	/**
	 * Returns the view URL's file part, which includes any query string.
	 */
	public String getFile() {
		return urlView.getFile();
	}

	public VerifiableAndDecryptable getVerifiable() throws IOException {
		if (sourceBytes == null)
			try {
				URLConnectionByteSource source = new URLConnectionByteSource(
						url);
				// The download goes to a temporary file that is removed when the JVM exits. Later
				// calls reuse it because sourceBytes is then set.
				File tempFile = File.createTempFile("applet", null);
				tempFile.deleteOnExit();
				Util.dumpByteSource(source, source.getSize(), tempFile);
				sourceBytes = new FileByteSource(tempFile);
			} catch (ByteSourceException ee) {
				// Byte source failures become an IOException that keeps only the message.
				throw new IOException(ee.getMessage());
			}
		return this;
	}

	public VerifiableAndDecryptable getVerifiable(
			DefaultProcessProgressModel processProgress) throws IOException {
		if (sourceBytes == null) {
			// Example: a URL file of /docs/a.p7s?id=3 gives the File name a.p7s?id=3, and cutting
			// at the first '?' leaves a.p7s. That name is shown right after the localized download
			// text, with no separator.
			String contentName = new File(url.getFile()).getName();
			int pos = contentName.indexOf('?');
			if (pos >= 0)
				contentName = contentName
						.substring(0, contentName.indexOf('?'));

			ResourceBundle bundle = AppletResourceBundle.getInstance();
			processProgress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
			processProgress.setStatusDescription(new StringBuffer().append(
					bundle.getString("FILE_DOWNLOAD_PROGRESS")).append(
					contentName).toString());

			return getVerifiable();
		} else
			return this;
	}

}
