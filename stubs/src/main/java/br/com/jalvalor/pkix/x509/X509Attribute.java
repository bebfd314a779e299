/* Stand-in for the SDK's X509Attribute: an attribute (OID and values), typed by OID when parsed. */
package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkcs.pkcs9.UnstructuredNameAttribute;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;

public class X509Attribute {
	protected final String oid;
	protected final ASN1Set values;

	public X509Attribute(String oid, ASN1Set values) {
		this.oid = oid;
		this.values = values;
	}

	public String getOID() {
		return oid;
	}

	/** The BouncyCastle attribute, or null when it has no value to encode. */
	public Attribute toAttribute() {
		return values == null ? null : new Attribute(new ASN1ObjectIdentifier(oid), values);
	}

	/** The typed attribute for a parsed one. */
	public static X509Attribute getInstance(Attribute attribute) {
		String oid = attribute.getAttrType().getId();
		if (SigningTimeAttribute.OID.equals(oid))
			return new SigningTimeAttribute(attribute.getAttrValues());
		if (UnstructuredNameAttribute.OID.equals(oid))
			return new UnstructuredNameAttribute(attribute.getAttrValues());
		return new X509Attribute(oid, attribute.getAttrValues());
	}
}
