/* Stand-in for the SDK's unstructured name attribute (1.2.840.113549.1.9.2). */
package br.com.jalvalor.pkcs.pkcs9;

import br.com.jalvalor.pkix.x509.X509Attribute;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1String;

public class UnstructuredNameAttribute extends X509Attribute {
	public static final String OID = "1.2.840.113549.1.9.2";

	public UnstructuredNameAttribute(ASN1Set values) {
		super(OID, values);
	}

	/** The "name=value" text the attribute holds. */
	public String getUnstructuredName() {
		Object value = values.getObjectAt(0);
		return value instanceof ASN1String ? ((ASN1String) value).getString() : value.toString();
	}
}
