/*
 * Sign-and-encrypt record backed by a local file, which it opens as a byte source only on first
 * use and reuses afterward.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.FileByteSource;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Record backed by a file on the local disk. It is created checked.
 */
public class SignableAndEncryptableLocalRecord extends
		SignableAndEncryptableRecord implements LocalRecord {

	private String fieldName;
	private File localFile;
	private String suffix;

	public SignableAndEncryptableLocalRecord(String fileToSign[],
			File localFile, String fieldName, String suffix) {
		super(fileToSign, true);
		this.fieldName = fieldName;
		this.localFile = localFile;
		this.suffix = suffix;
	}

	public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
		// The file is opened on the first call only; later calls return the same source without
		// reopening it.
		if (sourceBytes == null)
			sourceBytes = new FileByteSource(localFile);
		return this;
	}

	/**
	 * The progress model is not used.
	 */
	public SignableAndEncryptable getSignableAndEncryptable(
			DefaultProcessProgressModel processProgress) throws IOException {
		return getSignableAndEncryptable();
	}

	/**
	 * Example: fieldName "doc", suffix "_f", index 0 and file report.pdf give doc_f0=report.pdf.
	 * The field name and file name are URL-encoded; the suffix and index are not. Null is returned
	 * only if UTF-8 encoding throws.
	 */
	public String getPostFields(int index) {
		try {
			return new StringBuffer().
												append(URLEncoder.encode(fieldName, "UTF-8")).
												append(suffix).append(index).append("=").
												append(URLEncoder.encode(localFile.getName(),
														"UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {}
		return null;
	}

	public File getLocalFile() {
		return localFile;
	}

	/**
	 * Local file records carry no P7 flag, so callers always get null.
	 */
	public Boolean isP7Document() {
		return null;
	}
}
