/*
 * Downloads a URL's content into memory, and uploads several records at once with one
 * FileTransferUploadThread per record, reducing their replies to a single status string. upload
 * resets the shared counters and reply list, starts every thread, joins them all and only then
 * scans the replies. Each thread reports through the singleton's synchronized addResp, so threads
 * must reach the same instance that upload reset. Replies are stored in the order threads finish,
 * so the error returned is the first to arrive, not the one with the lowest index.
 */
package br.com.jalvalor.signapplet.util.net;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.interfaces.ProgressViewer;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class FileTransfer {

	/**
	 * completed is incremented once per reply in addResp, and both counters are reset at the start
	 * of each upload.
	 */
	private int completed, total;
	/**
	 * Replaced by a new list on every upload call, so replies from an earlier batch are not mixed
	 * into the next result.
	 */
	private ArrayList responses = new ArrayList();

	private static FileTransfer instance;
	
	private FileTransfer(){}
	
	/**
	 * Lazily creates the one shared instance that upload threads report to.
	 */
	public static FileTransfer getInstance(){
		if(instance == null) instance = new FileTransfer();
		return instance;
	}

	
	/**
	 * Synchronized because every upload thread calls this concurrently and ArrayList has no
	 * locking of its own.
	 */
	public synchronized void addResp(String resp){
		responses.add(resp);
		completed++;
	}

	//	 Método para baixar arquivos
	public byte[] download(URL source, ProgressViewer pv)
	throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		URLConnection uc = source.openConnection();
		byte[] b = new byte[4096];
		int bytesRead = 0;
		int currentLen = 0;
		// Used only for the progress fraction; for example, 2048 bytes read of 8192 reports 0.25.
		int length = uc.getContentLength();
//		Download do arquivo
		InputStream in = uc.getInputStream();
		
		// Reads up to 4096 bytes at a time until read returns -1 at end of stream.
		while ((bytesRead = in.read(b)) != -1) {
			if (pv != null){
				currentLen = currentLen + bytesRead;
				pv.setProgress((float)currentLen / (float)length);
			}
			baos.write(b, 0, bytesRead);
	    }
		in.close();
//		Retorno do conteudo
		return baos.toByteArray();
	}

	
	// dadas as informações passadas, faz upload do conteúdo e retorna a 
	// mensagem de erro encontrada, se houver
	public String upload(
			SignableAndEncryptableRecord[] ser, URL toSend, 
			// parametros extras
			String serverParams, String clearDataName,
			String indexName, String closeName, String additionalName, String additionalValue,
			DefaultProcessProgressModel ppModel, String alias
			
	) throws IOException, ByteSourceException {
		
		// Reset before any thread starts, so every addResp in this batch lands in the fresh list.
		total = ser.length;
		completed = 0;
		responses = new ArrayList();

		ArrayList threads = new ArrayList();
		
//		 Para cada arquivo
		ppModel.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
		for (int i=0; i<total; i++) {
			// clearDataName and alias become the prefix and suffix of each thread's data field
			// name, and i becomes the record index in the body.
			Thread t = new FileTransferUploadThread(
					ser[i], toSend, 
					// parametros extras
					serverParams, clearDataName,
					indexName, closeName, additionalName, additionalValue,
					ppModel, alias, i, total
			);
			t.start();
			threads.add(t);
		}
		
		// Joining every thread guarantees each one has added its reply before findFirstError reads
		// the list.
		for (int i=0; i<threads.size(); i++) {
			Thread t = (Thread)threads.get(i);
			try {
				t.join();
			} catch (InterruptedException e) {
			}
		}
	
		return findFirstError(responses);
	}	

	// Retorna o primeiro erro encontrado na lista
	private static String findFirstError(ArrayList respostas){

		// A reply passes when it starts with "OK" in any case, so "ok: saved" passes; an empty
		// reply fails, and an empty list yields "OK".
		for(int i = 0; i < respostas.size(); i++){
			String str = (String)respostas.get(i);
			if(!str.toUpperCase().startsWith("OK"))
				return str;
		}
		return "OK";
	}		
}
