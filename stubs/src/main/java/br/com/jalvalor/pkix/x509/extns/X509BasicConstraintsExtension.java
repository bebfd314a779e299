/* Stand-in for the SDK's basic constraints extension (2.5.29.19). */
package br.com.jalvalor.pkix.x509.extns;

import br.com.jalvalor.pkix.x509.X509Extension;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;

public class X509BasicConstraintsExtension extends X509Extension {
	public static final String OID = "2.5.29.19";

	public X509BasicConstraintsExtension(Extension extension) {
		super(extension);
	}

	public boolean isCa() {
		return BasicConstraints.getInstance(extension.getParsedValue()).isCA();
	}
}
