/* Stand-in for the SDK's X509Extensions: the extensions of a certificate, typed by OID. */
package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;

public class X509Extensions {
	private final Extensions extensions;

	public X509Extensions(Extensions extensions) {
		this.extensions = extensions;
	}

	public boolean hasExtension(String oid) {
		return extensions != null && extensions.getExtension(new ASN1ObjectIdentifier(oid)) != null;
	}

	public X509Extension getExtension(String oid) {
		if (!hasExtension(oid))
			return null;
		Extension ext = extensions.getExtension(new ASN1ObjectIdentifier(oid));
		if (X509KeyUsageExtension.OID.equals(oid))
			return new X509KeyUsageExtension(ext);
		if (X509BasicConstraintsExtension.OID.equals(oid))
			return new X509BasicConstraintsExtension(ext);
		return new X509Extension(ext);
	}
}
