/*
 * Overwrites a password array with zero characters; null is ignored.
 */
package br.com.jalvalor.signapplet.util.security;

import java.util.Arrays;

/**
 * Apaga senhas da memória.
 */
public class Wiper {

	public static void wipe(char[] secret) {
		if (secret != null)
			Arrays.fill(secret, '\0');
	}
}
