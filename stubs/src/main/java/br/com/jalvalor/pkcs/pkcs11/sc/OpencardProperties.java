/* Stand-in for the SDK's OpencardProperties: there is no OpenCard configuration to load here. */
package br.com.jalvalor.pkcs.pkcs11.sc;

public class OpencardProperties {
	private static final OpencardProperties instance = new OpencardProperties();

	public static OpencardProperties getInstance() {
		return instance;
	}
}
