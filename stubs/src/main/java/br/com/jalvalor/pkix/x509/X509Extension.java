/* Stand-in for the SDK's base class of the certificate extensions. */
package br.com.jalvalor.pkix.x509;

import org.bouncycastle.asn1.x509.Extension;

public class X509Extension {
	protected final Extension extension;

	public X509Extension(Extension extension) {
		this.extension = extension;
	}
}
