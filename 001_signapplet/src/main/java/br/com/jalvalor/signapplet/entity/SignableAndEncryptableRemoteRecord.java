/*
 * Sign-and-encrypt record whose data is fetched from a URL. The first getSignableAndEncryptable
 * call downloads the data into a temporary file and keeps a file byte source over it; later calls
 * reuse that source. The progress-model variant sets a status message only while the download is
 * still pending. Post fields come from a caller-supplied map of form fields.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.asn1.URLConnectionByteSource;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

public class SignableAndEncryptableRemoteRecord extends
		SignableAndEncryptableRecord implements RemoteRecord {

	private URL url;
	private URL urlView;
	private Boolean p7Document;
	private Map fields;
	private String suffix;


	public SignableAndEncryptableRemoteRecord(String fileToSign[], URL url,
			URL urlView, Map fields, Boolean p7Document, String suffix) {

		super(fileToSign, false);
		this.url = url;
		this.urlView = urlView;
		this.p7Document = p7Document;
		this.suffix = suffix;
		this.fields = fields;
	}

	/**
	 * Joins each map entry as key+suffix+index=value, with '&' between entries. Nothing is
	 * URL-encoded here, so the map must already hold ready-to-send text. Example: {id=7}, suffix
	 * "_" and index 3 give id_3=7. The order follows the map's iteration order, and an empty map
	 * gives an empty string.
	 */
	public String getPostFields(int index) {
		Iterator it = fields.entrySet().iterator();
		StringBuffer tmpPostFields = new StringBuffer();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			tmpPostFields.append(new StringBuffer().
													append((String) entry.getKey()).
													append(suffix).append(index).append("=").
													append((String) entry.getValue()).toString());
			if (it.hasNext())
				tmpPostFields.append('&');
		}
		return tmpPostFields.toString();
	}

	public URL getURL() {
		return url;
	}

	public URL getURLView() {
		return urlView;
	}

	public SignableAndEncryptable getSignableAndEncryptable(
			DefaultProcessProgressModel processProgress) throws IOException {

		// Only a pending download gets the indeterminate bar and status message; a record that is
		// already loaded returns at once.
		if (sourceBytes == null) {
			ResourceBundle bundle = AppletResourceBundle.getInstance();
			processProgress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
			processProgress.setStatusDescription(bundle
					.getString("FILE_DOWNLOAD_PROGRESS"));

			return getSignableAndEncryptable();
		} else
			return this;
	}

	public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
		if (sourceBytes == null)
			try {
				URLConnectionByteSource byteSource = new URLConnectionByteSource(
						url);
				// The temp file is marked for deletion at JVM exit, and sourceBytes then points at
				// it, so the file must stay until then.
				File tempFile = File.createTempFile("applet", null);
				tempFile.deleteOnExit();
				// Copies as many bytes as the connection reports into the temp file.
				Util.dumpByteSource(byteSource, byteSource.getSize(), tempFile);
				sourceBytes = new FileByteSource(tempFile);
			} catch (ByteSourceException ee) {
                // Byte source failures are rethrown as IOException, keeping only the message.
                throw new IOException(ee.getMessage());
            }
		return this;
	}

    public Boolean isP7Document() {
        return p7Document;
    }

}
