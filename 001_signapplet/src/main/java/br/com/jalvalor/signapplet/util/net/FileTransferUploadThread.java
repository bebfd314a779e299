/*
 * Uploads one record as a form-urlencoded POST and gives the server's reply, or the exception
 * text, to FileTransfer.getInstance().addResp. The body is closeParam=1, then indexParam=index,
 * then the optional extra string, the optional name=value pair and the record's post fields. Last
 * comes a field named fieldPrefix+fieldSufix+index, whose value is the record's
 * signature-and-encryption bytes passed through Tools.toHexLine in 4096-byte chunks. Progress goes
 * into the shared DefaultProcessProgressModel while writing, and the model switches to
 * indeterminate mode while the reply is awaited.
 */
package br.com.jalvalor.signapplet.util.net;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.misc.Tools;
import br.com.jalvalor.signapplet.entity.SignableAndEncryptableRecord;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.text.MessageFormat;

public class FileTransferUploadThread extends Thread {

	private SignableAndEncryptableRecord record;
	private URL url;
	private String extraParams, fieldPrefix, closeParam, indexParam, nameParam, valueParam, fieldSufix;
	private DefaultProcessProgressModel ppModel;
	/**
	 * index is the zero-based position of this record in the batch and total is the batch size;
	 * both appear in the body and in the status text.
	 */
	private int index, total;
	private AppletResourceBundle bundle = AppletResourceBundle.getInstance();
	
	public FileTransferUploadThread(
			SignableAndEncryptableRecord record, URL url, 
			// parametros extras
			String extraParams, String fieldPrefix,
			String closeParam, String indexParam, String nameParam, String valueParam,
			DefaultProcessProgressModel ppModel, String fieldSufix, int index, int total
	) {
		this.record = record;
		this.url = url;
		this.extraParams = extraParams;
		this.fieldPrefix = fieldPrefix;
		this.closeParam = closeParam;
		this.indexParam = indexParam;
		this.nameParam = nameParam;
		this.valueParam = valueParam;
		this.ppModel = ppModel;
		this.fieldSufix = fieldSufix;
		this.index = index;
		this.total = total;
	}

	// Upload para 1 arquivo
	public void run() {
		
		try{
//			Conexão  HTTP
			URLConnection httpConn = new URL(url.toString())
					.openConnection();
			httpConn
					.setRequestProperty("Content-Type",
							"application/x-www-form-urlencoded");
			httpConn.setDoOutput(true);
			httpConn.setDoInput(true);
			httpConn.setUseCaches(false);
	
//			Fluxo de escrita de dados
			DataOutputStream toServer = new DataOutputStream(httpConn
					.getOutputStream());
	
			// identifica o final (dos arquivos)
			toServer.writeBytes(closeParam + "=" + 1);
	
			// atributos extras com ID do registro
			toServer.writeBytes("&" + indexParam + "=" + index);
	
			// parametro extras
			if (extraParams != null && extraParams.length() > 0) {
				toServer.writeBytes("&" + extraParams);
			}
	
			// The pair is sent only when both strings are non-null and the trimmed name is not
			// empty; the name is trimmed but the value is written as given.
			if (nameParam != null && valueParam != null
					&& !nameParam.trim().equals("")) {
				toServer.writeBytes("&" + nameParam.trim() + "=" + valueParam);
			}
	
			ByteSource byteSource = record.getSignatureAndEncryption();
			ByteSourceStream bss = byteSource.getReadStream();
	
			// parametros fixos definidos por registro
			String defaultParams = record.getPostFields(index);
			if (defaultParams != null) {
				toServer.writeBytes("&" + defaultParams);
			}
	
			// With prefix "file", suffix "A" and index 2 this writes "&fileA2=". The record data
			// follows directly, so this field must stay last in the body.
			toServer.writeBytes("&" + fieldPrefix + fieldSufix + index + "=");
	
			//Lê e faz o upload dos arquivos
			byte[] buffer = new byte[4096];
			int bytesRead = 0;
			int totalBytes = byteSource.getSize();
			int currentLen = 0;
	
			// configura progress bar para este registro
			ppModel.getProgressBarModel().setMinimum(0);
			// The maximum equals the byte count, so the running total passed to setValue ends
			// exactly at the maximum; 10000 bytes gives values 4096, 8192, 10000.
			ppModel.getProgressBarModel().setMaximum(totalBytes);
			// The zero-based index is shown one-based: index 0 of 3 fills PROGRESS_MESSAGE with 1
			// and 3.
			Object[] statusArgs = { new Integer(index + 1), new Integer(total) };
			ppModel.setStatusDescription(MessageFormat.format(
					bundle.getString("PROGRESS_MESSAGE"), statusArgs));
	
			while ((bytesRead = bss.readBytes(buffer, 0, buffer.length)) > -1) {
				// Copies only the bytes actually read, since the last chunk is usually shorter
				// than the buffer.
				byte[] remessa = new byte[bytesRead];
				System.arraycopy(buffer, 0, remessa, 0, bytesRead);
				// codifica o bloco lido em hexadecimal
				String hexLine = Tools.toHexLine(remessa);
				// The bar counts the record's bytes, as its maximum does.
				currentLen = currentLen + bytesRead;					
				toServer.writeBytes(hexLine);
				ppModel.getProgressBarModel().setValue(currentLen);
			}
	
			// The body must be complete and the stream closed before getInputStream, which
			// finishes the request and opens the reply.
			toServer.flush();
			toServer.close();
			// The record is closed only after its read stream has been fully consumed.
			record.close();
	
//			Resposta do Servidor
			ppModel.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
			ppModel.setStatusDescription(bundle
					.getString("WAITING_SERVER_RESPONSE"));
			DataInputStream fromServer = new DataInputStream(httpConn
					.getInputStream());
	
			FileTransfer.getInstance().addResp(readResponse(new BufferedReader(new InputStreamReader(fromServer))));
			
		} catch (Exception e) {
			e.printStackTrace();
			// Falls back to toString when the message is null, so every caught Exception still
			// adds one non-null reply, which upload then reports as the error unless it starts
			// with "OK".
			FileTransfer.getInstance().addResp(e.getMessage() != null ? e.getMessage() : e.toString());
		}	
	}	

	// Lê a resposta pós Transferência
	protected String readResponse(Reader resp) throws IOException {
		BufferedReader statusFile = new BufferedReader(resp);
		String retorno = "";
		String line = "";

		while (line != null) {
			line = statusFile.readLine();
			// Lines are joined with no separator, so a reply of "OK" then "done" becomes "OKdone";
			// an empty reply yields "".
			if (line != null)
				retorno = retorno + line;
		}

		statusFile.close();
		return retorno;
	}	
}
