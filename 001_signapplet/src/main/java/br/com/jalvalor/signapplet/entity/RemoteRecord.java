package br.com.jalvalor.signapplet.entity;

import java.net.URL;

/**
 * A remote record is a record which references a remote file.
 * 
 * @see br.com.jalvalor.signapplet.entity.Record
 */
public interface RemoteRecord{

	/**
	 * Obtains the remote URL.
	 * 
	 * @return The remote URL.
	 */
	public URL getURL();
	
	/**
	 * Obtains the remote URL view.
	 * 
	 * @return The remote URL view.
	 */
	public URL getURLView();
}
