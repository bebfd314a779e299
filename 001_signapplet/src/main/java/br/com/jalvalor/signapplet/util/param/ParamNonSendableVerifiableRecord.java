/*
 * Builds each record as a VerifiableAndDecryptableRemoteRecord from the skeleton's data, URL and
 * view URL. The skeleton's PKCS#7 flag and aliases are not passed on.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRemoteRecord;

import java.net.URL;

public class ParamNonSendableVerifiableRecord extends ParamNonSendableRecords {

	protected Record createRecord(RecordSkel skel) {
		
		String[] data = skel.getData();
		URL url = skel.getURL();
		URL urlView = skel.getURLView();
		
		return new VerifiableAndDecryptableRemoteRecord(data, url, urlView);
	}

}
