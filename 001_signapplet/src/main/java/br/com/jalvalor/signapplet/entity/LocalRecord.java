package br.com.jalvalor.signapplet.entity;

import java.io.File;

/**
 * A local record is a record which references a file in the local file system.
 * 
 * @see br.com.jalvalor.signapplet.entity.Record
 */
public interface LocalRecord{

	/**
	 * Obtains the local file.
	 * 
	 * @return A file in the local file system.
	 */
	public File getLocalFile();
	
}
