/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.3: CNPJ (14). */
package br.com.jalvalor.pkix.x509.icpbrasil;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

public class ICPBrasil_2_16_76_1_3_3_OtherName extends X509OtherName {
	private String cnpj;

	protected void parse(String value) {
		cnpj = field(value, 0, 14);
	}

	public String getCNPJ() {
		return cnpj;
	}
}
