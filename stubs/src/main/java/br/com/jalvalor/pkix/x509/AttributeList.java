/* Stand-in for the SDK's AttributeList: a signed or unsigned attribute set. */
package br.com.jalvalor.pkix.x509;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;

public class AttributeList {
	private final List attributes = new ArrayList();

	public AttributeList() {
	}

	public AttributeList(ASN1Set set) {
		for (int i = 0; i < set.size(); i++)
			attributes.add(X509Attribute.getInstance(Attribute.getInstance(set.getObjectAt(i))));
	}

	public void addAttribute(X509Attribute attribute) {
		attributes.add(attribute);
	}

	public X509Attribute getAttribute(String oid) {
		for (int i = 0; i < attributes.size(); i++)
			if (((X509Attribute) attributes.get(i)).getOID().equals(oid))
				return (X509Attribute) attributes.get(i);
		return null;
	}

	public int size() {
		return attributes.size();
	}

	public Iterator iterator() {
		return attributes.iterator();
	}

	/** The DER set of the attributes that have a value. */
	public ASN1Set toASN1Set() {
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < attributes.size(); i++) {
			Attribute a = ((X509Attribute) attributes.get(i)).toAttribute();
			if (a != null)
				v.add(a);
		}
		return new DERSet(v);
	}
}
