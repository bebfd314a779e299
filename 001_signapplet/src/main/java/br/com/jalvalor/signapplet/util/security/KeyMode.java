/*
 * Defines six fixed key-mode instances, picks one from the sign and encrypt flags plus the
 * self-encryption setting, and compares them by int value.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.signapplet.entity.ConfigurationManager;

/**
 * Constants for the signature mode. The container is filled by certificates
 * with these modes.
 * 
 * 
 */
public class KeyMode {

	public static KeyMode SIGN_MODE = new KeyMode(0);
	public static KeyMode ENCRYPT_MODE = new KeyMode(1);	
	public static KeyMode SELF_ENCRYPT_MODE = new KeyMode(2);	
	public static KeyMode DECRYPT_MODE = new KeyMode(3);	
	public static KeyMode SIGN_AND_ENCRYPT_MODE = new KeyMode(4);
	public static KeyMode SIGN_AND_SELF_ENCRYPT_MODE = new KeyMode(5);	

    private int value;
    
    private KeyMode(int i){
        value = i;
    }
    
    /**
     * With both flags false, either branch falls through to SIGN_MODE, and DECRYPT_MODE is never
     * returned here. Example: self-encryption on, isSIGN false and isENCRYPT true give
     * SELF_ENCRYPT_MODE.
     */
    public static KeyMode getKeyMode(boolean isSIGN, boolean isENCRYPT) {
    	if(ConfigurationManager.getInstance().isSelfEncryption()) {
    		if(isSIGN && isENCRYPT) {
    			return (SIGN_AND_SELF_ENCRYPT_MODE);
    		} else if (!isSIGN && isENCRYPT) {
    			return (SELF_ENCRYPT_MODE);
    		} else {
    			return (SIGN_MODE);
    		}
    	} else {
	    	if(isSIGN && isENCRYPT) {
				return (SIGN_AND_ENCRYPT_MODE);
			} else if (!isSIGN && isENCRYPT) {
				return (ENCRYPT_MODE);
			} else {
				return (SIGN_MODE);
			}
    	}
	}

    /**
     * This overloads Object.equals rather than overriding it, so collections still compare by
     * identity. A null argument throws NullPointerException.
     */
    public boolean equals(KeyMode keyMode) {
        if (this.value==keyMode.value)
            return true;
        else
            return false;
    }
}
