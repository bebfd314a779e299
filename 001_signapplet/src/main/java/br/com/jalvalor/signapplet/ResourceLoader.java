package br.com.jalvalor.signapplet;

import java.io.File;
import java.io.IOException;

public class ResourceLoader{
	
	/**
	 * Creates a temporary file.
	 * 
	 * @param prefix The prefix string
	 * @param suffix The suffix string
	 * @return A <code>File</code> object corresponding to the temporary file
	 * @throws IOException
	 */
	public static File createTempFile(String prefix, String suffix) throws IOException{
	      // A dot is prepended to suffix, so pass "pdf" rather than ".pdf". A null suffix becomes
	      // ".null".
	      return File.createTempFile(prefix, new StringBuffer(".").append(suffix).toString());
	}
}
