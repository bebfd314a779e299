/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.4: birth date (8), CPF (11),
   NIS (11), RG (15) and issuing body with state (6). */
package br.com.jalvalor.pkix.x509.icpbrasil;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

public class ICPBrasil_2_16_76_1_3_4_OtherName extends X509OtherName {
	private String dataNascimento;
	private String cpf;
	private String nis;
	private String rg;
	private String orgaoExpedidor;

	protected void parse(String value) {
		dataNascimento = field(value, 0, 8);
		cpf = field(value, 8, 11);
		nis = field(value, 19, 11);
		rg = field(value, 30, 15);
		orgaoExpedidor = field(value, 45, 6);
	}

	public String getDataNascimento() {
		return dataNascimento;
	}

	public String getCPF() {
		return cpf;
	}

	public String getNIS() {
		return nis;
	}

	public String getRG() {
		return rg;
	}

	public String getOrgaoExpedidor() {
		return orgaoExpedidor;
	}
}
