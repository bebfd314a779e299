/*
 * Loads one record's signable content on its own thread and reports the result to a
 * DefaultIterationController through addRecord. On success it passes the transport object with the
 * error flag false; on IOException it passes a null record, the flag true, and the exception.
 */
package br.com.jalvalor.signapplet.util.net;

import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.iteration.DefaultIterationController;
import br.com.jalvalor.signapplet.iteration.SignableAndEncryptableRecordTransport;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;

import java.io.IOException;

public class FileTransferDownloadThread extends Thread {

	private SignableAndEncryptableRecord record;
	private DefaultIterationController controller;
	private DefaultProcessProgressModel model;
	
	public FileTransferDownloadThread(
			SignableAndEncryptableRecord record, DefaultIterationController controller, 
			DefaultProcessProgressModel model
	){
		this.record = record;
		this.controller = controller;
		this.model = model;
	}

	public void run(){
		try{
			SignableAndEncryptableRecordTransport sert = new SignableAndEncryptableRecordTransport(
					record.getSignableAndEncryptable(model),
					record
			);
			controller.addRecord(sert, false, null);
		}catch(IOException e){
			// Only IOException is caught here; any other exception ends the thread without calling
			// addRecord.
			controller.addRecord(null, true, e);
		}
	}
}
