/* Stand-in for the SDK's signing time attribute (1.2.840.113549.1.9.5). */
package br.com.jalvalor.pkcs.pkcs9;

import br.com.jalvalor.pkix.x509.X509Attribute;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Time;

public class SigningTimeAttribute extends X509Attribute {
	public static final String OID = "1.2.840.113549.1.9.5";

	/** A null date (no time source answer) makes an attribute that is not encoded. */
	public SigningTimeAttribute(Date signingTime) {
		super(OID, signingTime == null ? null : new DERSet(new Time(signingTime)));
	}

	public SigningTimeAttribute(ASN1Set values) {
		super(OID, values);
	}

	public Date getSigningTime() {
		if (values == null || values.size() == 0)
			return null;
		return Time.getInstance(values.getObjectAt(0)).getDate();
	}
}
