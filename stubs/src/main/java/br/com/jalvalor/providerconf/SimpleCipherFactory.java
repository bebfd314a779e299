/* Stand-in for the SDK's SimpleCipherFactory: names the one provider whose engines an operation uses. */
package br.com.jalvalor.providerconf;

public class SimpleCipherFactory {
	private final String providerName;

	public SimpleCipherFactory(String providerName) {
		this.providerName = providerName;
	}

	public String getProviderName() {
		return providerName;
	}
}
