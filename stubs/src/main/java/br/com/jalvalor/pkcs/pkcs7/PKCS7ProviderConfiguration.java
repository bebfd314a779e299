/* Stand-in for the SDK's PKCS7ProviderConfiguration: which provider does each operation of a message
   (names spelled as the SDK spells them). A factory left unset means the "J128" provider. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.providerconf.SimpleCipherFactory;

public class PKCS7ProviderConfiguration {
	private SimpleCipherFactory signerInfoSignAssymCipherFactory;
	private SimpleCipherFactory recipeintInfoDecKeyCipherFactory;
	private SimpleCipherFactory signEnvMsgEncCipherFactory;

	public SimpleCipherFactory getSignerInfoSignAssymCipherFactory() {
		return signerInfoSignAssymCipherFactory;
	}

	public void setSignerInfoSignAssymCipherFactory(SimpleCipherFactory factory) {
		signerInfoSignAssymCipherFactory = factory;
	}

	public SimpleCipherFactory getRecipeintInfoDecKeyCipherFactory() {
		return recipeintInfoDecKeyCipherFactory;
	}

	public void setRecipeintInfoDecKeyCipherFactory(SimpleCipherFactory factory) {
		recipeintInfoDecKeyCipherFactory = factory;
	}

	public SimpleCipherFactory getSignEnvMsgEncCipherFactory() {
		return signEnvMsgEncCipherFactory;
	}

	public void setSignEnvMsgEncCipherFactory(SimpleCipherFactory factory) {
		signEnvMsgEncCipherFactory = factory;
	}
}
