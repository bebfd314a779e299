/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.6: CEI of a natural person (12). */
package br.com.jalvalor.pkix.x509.icpbrasil;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

public class ICPBrasil_2_16_76_1_3_6_OtherName extends X509OtherName {
	private String cei;

	protected void parse(String value) {
		cei = field(value, 0, 12);
	}

	public String getCEI() {
		return cei;
	}
}
