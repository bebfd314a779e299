/* Stand-in for the SDK's reader of the ICP-Brasil otherName 2.16.76.1.3.5: voter id (12), zone (3), section (4), municipality and state (22). */
package br.com.jalvalor.pkix.x509.icpbrasil;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

public class ICPBrasil_2_16_76_1_3_5_OtherName extends X509OtherName {
	private String tituloEleitor;
	private String zona;
	private String secao;
	private String municipioUF;

	protected void parse(String value) {
		tituloEleitor = field(value, 0, 12);
		zona = field(value, 12, 3);
		secao = field(value, 15, 4);
		municipioUF = field(value, 19, 22);
	}

	public String getTituloEleitor() {
		return tituloEleitor;
	}

	public String getZona() {
		return zona;
	}

	public String getSecao() {
		return secao;
	}

	public String getMunicipioUF() {
		return municipioUF;
	}
}
