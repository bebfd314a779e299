/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.2: name of the person responsible for the company. */
package br.com.jalvalor.pkix.x509.icpbrasil;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

public class ICPBrasil_2_16_76_1_3_2_OtherName extends X509OtherName {
	private String nome;

	protected void parse(String value) {
		nome = value.trim();
	}

	public String getNome() {
		return nome;
	}
}
