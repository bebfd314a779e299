/*
 * Writes timestamped log lines to one file per day, under a base directory chosen by operating
 * system. The single instance is created lazily and starts disabled, so no file is opened until
 * setEnabled(true) calls openLog. After that, insertLog appends each line through the shared
 * PrintWriter and flushes it.
 */
package br.com.jalvalor.signapplet.util.logs;

import br.com.jalvalor.version.SDKVersion;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Esta classe grava mensagens de log em arquivo
 */
public class Logger {

	
	private static Logger instance;
	
	public static Logger getInstance(){
		
		if(instance==null){
			instance = new Logger();
		}
		return instance;
	}
	
	private String appName = "sdk-web";
	
	private String baseDir = "c:/sdk-web";
	
	private String logDirName = "logs";
	
	private String logFilePath;
	
	private PrintWriter printWriter;
	
	private SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	
	private boolean enabled = false;
	
	private Logger(){
		

		try {
			String os = System.getProperty("os.name");

			
			// Any OS name that does not contain "windows" uses the root-level directory instead of
			// the drive path.
			if (os.toLowerCase().indexOf("windows") == -1) {
				this.baseDir = "/sdk-web";
			}
			
			
			if(this.enabled){
				this.openLog();
			}
		} catch (IOException e) {
			this.enabled = false;
		}
		
	}
	
	/**
	 * Abre o arquivo de log do dia, criando-o ou mantendo o conteúdo existente
	 * @throws IOException 
	 */
	private void openLog() throws IOException{
		
		File file = new File(this.baseDir);
		
		if(!file.exists()){
			file.mkdir();
		}
		
		// This is created after the base directory because mkdir makes only a single level and
		// fails when the parent is missing.
		file = new File(this.baseDir+"/"+this.logDirName);
		
		if(!file.exists()){
			file.mkdir();
		}
		
		Date date = new Date();
		
		// These deprecated Date getters return a zero-based month and a year counted from 1900,
		// which is why the offsets are added. Nothing is zero-padded, so month 3 and day 7 give a
		// suffix ending in -3-7.
		int day = date.getDate();
		int mouth = date.getMonth()+1;
		int year = date.getYear() + 1900;

		String dateStr = "-"+year+"-"+mouth+"-"+day;
		
		this.logFilePath = this.baseDir+"/"+this.logDirName+"/"+this.appName+dateStr+".log";
		
		file =  new File(this.logFilePath);
		
		// A new file starts with a header that holds the SDK version and the creation time.
		if(!file.exists()){
			
			FileWriter fileWriter = new FileWriter(this.logFilePath);
			
			this.printWriter = new PrintWriter(fileWriter);
			
			this.printWriter.println("----------------------------------------------");
			this.printWriter.println("SDK de Certificacao Digital - Versao "+SDKVersion.getVersion());
			this.printWriter.println("Criado em "+this.dateFormat.format(new Date()));
			this.printWriter.println("----------------------------------------------");
			this.printWriter.println();
			
			
		}else{
			
			FileReader fileReader = new FileReader(this.logFilePath);
			
			char[] buffer = new char[(int)file.length()];
			// Read to the end: a file of multi-byte characters holds fewer characters than bytes.
			int length = 0, read;
			while (length < buffer.length && (read = fileReader.read(buffer, length, buffer.length - length)) > 0)
				length += read;
			fileReader.close();
			
			
			// FileWriter truncates the file, so the saved content is written back first and new
			// lines follow it.
			FileWriter fileWriter = new FileWriter(this.logFilePath);
			
			this.printWriter = new PrintWriter(fileWriter);
			
			this.printWriter.write(buffer, 0, length);

		}
		
	}
	
	/**
	 * @param object
	 * @param msg
	 */
	public void insertLog(Object object, String msg){

		if(this.enabled){
			if(object!=null && msg!=null){
				String className = object.getClass().getName();
				if(this.printWriter!=null){
					// Each line holds the class name, the timestamp and the message, for example
					// "pkg.Cls - dd/MM/yyyy HH:mm:ss - text". Flushing after every line keeps the
					// file current without closing the writer.
					this.printWriter.println(className+" - "+this.dateFormat.format(new Date())+" - "+msg);
					this.printWriter.flush();
				}
			}
		}
	}	
	
	/**
	 * @param enabled the enabled to set
	 */
	public void setEnabled(boolean enabled) {
		
		// Only a change from disabled to enabled reopens the file, and any earlier writer is
		// closed first. An IOException from openLog is ignored.
		if(!this.enabled && enabled){
			
			if(this.printWriter!=null){
				this.printWriter.close();
			}
			
			try {
				this.openLog();
			} catch (IOException e) {
			}
		}
		
		this.enabled = enabled;
		
	}
	
	
	
}
