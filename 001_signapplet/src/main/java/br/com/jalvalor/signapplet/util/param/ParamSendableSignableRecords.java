/*
 * Builds each sendable record as a SignableAndEncryptableRemoteRecord from the skeleton's data,
 * URLs and PKCS#7 flag. It adds the hidden-field map and separator prepared by
 * ParamSendableRecords; the column aliases are not passed.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRemoteRecord;

import java.net.URL;
import java.util.Map;

public class ParamSendableSignableRecords extends ParamSendableRecords {

	protected Record createRecord(RecordSkel skel, Map hiddenFields, String separator) {
		
		String[] data = skel.getData();
		URL url = skel.getURL();
		URL urlView = skel.getURLView();
		Boolean p7Document = skel.isP7Document();
	
		return new SignableAndEncryptableRemoteRecord(data, url, urlView, hiddenFields, p7Document, separator);
	}

}
