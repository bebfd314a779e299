package br.com.jalvalor.signapplet.interfaces;

/**
 * Interface to restore system colors
 */
public interface AppletColorChanger {
	/**
	 * Restore the defaults colors
	 */
	void restoreSystemColors();
	
	/**
	 * Install the customized colors
	 */
	void installCustomColors();
}
