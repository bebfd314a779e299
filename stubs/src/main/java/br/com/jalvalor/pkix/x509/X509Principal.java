/* Stand-in for the SDK's X509Principal: a distinguished name (BouncyCastle's X500Name). */
package br.com.jalvalor.pkix.x509;

import java.security.Principal;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.RDN;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.style.IETFUtils;

public class X509Principal implements Principal {
	public static final String COMMON_NAME = "2.5.4.3";

	private final X500Name name;

	public X509Principal(X500Name name) {
		this.name = name;
	}

	/** The principal of any java.security.Principal naming an X.500 distinguished name. */
	public static X509Principal getInstance(Object principal) {
		if (principal instanceof X509Principal)
			return (X509Principal) principal;
		if (principal instanceof javax.security.auth.x500.X500Principal)
			return new X509Principal(X500Name.getInstance(((javax.security.auth.x500.X500Principal) principal).getEncoded()));
		return new X509Principal(new X500Name(((Principal) principal).getName()));
	}

	public String getFirst(String oid) {
		RDN[] rdns = name.getRDNs(new ASN1ObjectIdentifier(oid));
		return rdns.length == 0 ? null : IETFUtils.valueToString(rdns[0].getFirst().getValue());
	}

	public String getName() {
		return name.toString();
	}

	public X500Name toX500Name() {
		return name;
	}

	public boolean equals(Object o) {
		return o instanceof X509Principal && name.equals(((X509Principal) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name.toString();
	}
}
