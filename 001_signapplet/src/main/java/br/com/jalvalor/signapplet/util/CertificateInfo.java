/*
 * Wraps an X509 certificate and gives the holder's common name plus the personal data from its
 * ICP-Brasil other name.
 */
package br.com.jalvalor.signapplet.util;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;

import java.security.cert.Certificate;

/**
 * Dados do titular de um certificado ICP-Brasil.
 */
public class CertificateInfo {
	/**
	 * Must be non-null: the constructor reads it straight away.
	 */
	private X509CertificateImpl certificate;
	private ICPBrasil_2_16_76_1_3_1_OtherName holder;

	public CertificateInfo(X509CertificateImpl certificate) {
		this.certificate = certificate;
		// The other name is kept only when the library returns it as the ICP-Brasil type.
		// Otherwise holder stays null, and the CPF, RG and issuing-body getters return null.
		Object otherName = certificate.getOtherName("2.16.76.1.3.1");
		if (otherName instanceof ICPBrasil_2_16_76_1_3_1_OtherName)
			holder = (ICPBrasil_2_16_76_1_3_1_OtherName) otherName;
	}

	/**
	 * Nome comum (CN) do titular.
	 */
	public String getName() {
		return certificate.getSubject().getFirst(X509Principal.COMMON_NAME);
	}

	public String getCPF() {
		return holder == null ? null : holder.getCPF();
	}

	public String getRG() {
		return holder == null ? null : holder.getRG();
	}

	public String getOrgaoExpedidor() {
		return holder == null ? null : holder.getOrgaoExpedidor();
	}

	public Certificate getCertificate() {
		return certificate;
	}
}
