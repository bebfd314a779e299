/*
 * Sign-and-encrypt record whose data is supplied as a string rather than as a file or URL. The
 * constructor decodes the content into sourceBytes once, according to the encoding name, so both
 * getters simply return this record. The progress-model variant only updates the progress display.
 * Post fields name a synthetic file for each index.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.signapplet.interfaces.SignableAndEncryptable;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SignableAndEncryptableContentRecord extends
		SignableAndEncryptableRecord {

	public static final Integer CHALLENGE_APPLET_TYPE = new Integer(2);
	private String fieldName;
	private String suffix;
	private Boolean p7Document;

	public SignableAndEncryptableContentRecord(String content, String encoding,
			Boolean isP7Document, String fieldName, String suffix) {
		// The record has no file names and starts unchecked, unlike the local record.
		super(new String[0], false);
		this.fieldName = fieldName;
		this.suffix = suffix;

		// With no encoding given, hex is tried first, and any failure falls back to the raw string
		// bytes in the platform default charset, so this path never fails.
		if (encoding == null) {
			try {
				sourceBytes = new ByteArrayByteSource(BaseConvertion.fromHex(content));
			} catch (Throwable e) {
				sourceBytes = new ByteArrayByteSource(content.getBytes());
			}
		} else if (encoding.equalsIgnoreCase("string")) {
			// Encoding names match case-insensitively, so "Base64" selects the Base64 branch;
			// "string" uses the platform default charset.
			sourceBytes = new ByteArrayByteSource(content.getBytes());
		} else if (encoding.equalsIgnoreCase("base64")) {
			sourceBytes = new ByteArrayByteSource(Base64.base64Decode(content.getBytes()));
		} else if (encoding.equalsIgnoreCase("hexadecimal")) {
			// An encoding name other than these four leaves sourceBytes unassigned by this constructor.
			sourceBytes = new ByteArrayByteSource(BaseConvertion.fromHex(content));
		}
		this.p7Document = isP7Document;
	}

	/**
	 * Builds one form field: the URL-encoded field name, then the suffix and index unescaped, then
	 * a URL-encoded placeholder file name. Example: fieldName "doc", suffix "_f" and index 2 give
	 * doc_f2=rawContent_2.dat. Null is returned only if UTF-8 encoding throws.
	 */
	public String getPostFields(int index) {
		try {
			return new StringBuffer().
												append(URLEncoder.encode(fieldName, "UTF-8")).
												append(suffix).append(index).append("=").
												append(URLEncoder.encode(new StringBuffer().append("rawContent_").append(index).append(".dat").toString(),"UTF-8")).toString();
		} catch (UnsupportedEncodingException e) {}
		return null;
	}

	public SignableAndEncryptable getSignableAndEncryptable() throws IOException {
		return this;
	}

	/**
	 * Nothing needs loading here because the constructor already set sourceBytes, so only the progress
	 * display is updated.
	 */
	public SignableAndEncryptable getSignableAndEncryptable(
			DefaultProcessProgressModel processProgress) throws IOException {		
		processProgress.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);

		processProgress.setStatusDescription(AppletResourceBundle
				.getInstance().getString("LOCAL_CONTENT_PROGRESS"));
		return getSignableAndEncryptable();
	}

	/**
	 * Returns the flag passed to the constructor, which may be null.
	 */
	public Boolean isP7Document() {
		return p7Document;
	}

}
