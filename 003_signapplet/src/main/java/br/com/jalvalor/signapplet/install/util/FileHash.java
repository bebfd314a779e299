/*
 * Computes the SHA1 digest of a file and returns it Base64-encoded; main prints the digest for the
 * one path given, so it can be passed as the installer's hash argument.
 */
package br.com.jalvalor.signapplet.install.util;

import br.com.jalvalor.misc.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileHash {

	public static void main(String[] args) throws IOException {
		if (args.length != 1){
			System.out.println("Sintaxe: java br.com.jalvalor.util.digest.FileHash [FILE_NAME]");
			System.out.println("         Onde [FILE_NAME] e o caminho do arquivo cujo hash deve ser calculado");
			return;
		}
		System.out.println(hashFile(args[0]));
	}

	
	public static String hashFile(String fileName) throws IOException {
		FileInputStream fi = new FileInputStream(fileName);
		
		byte[] buffer = new byte[65535];
		MessageDigest md;
		
		try {
			md = MessageDigest.getInstance("SHA1");
			// The first read is checked on its own, so an empty file raises an IOException instead
			// of producing the digest of no bytes.
			int len = fi.read(buffer);
			
			if (len <= 0)
				throw new IOException(new StringBuffer("O arquivo ").append(fileName).append(" esta vazio").toString());

			for (; len > 0; len = fi.read(buffer)){
				md.update(buffer, 0, len);
			}
			
			byte[] hash = md.digest();
			return new String(Base64.base64Encode(hash));			

		} catch (NoSuchAlgorithmException e) {
			// A missing algorithm is rethrown as IOException, so callers handle a single exception
			// type.
			throw new IOException(e.getMessage());
		} finally {
			// Closes the stream on every path, including the empty-file and missing-algorithm
			// errors.
			fi.close();
		}
		
	}
}
