/* Stand-in for the SDK's X509OtherName: the registry of the classes that read a subject alternative
   name otherName, by OID. */
package br.com.jalvalor.pkix.x509.imp;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1String;

public abstract class X509OtherName {
	private static final Map registry = new HashMap();

	public static void registerOtherName(String oid, Class otherNameClass) {
		registry.put(oid, otherNameClass);
	}

	/** The registered reader of that OID over the value, or null when none is registered. */
	public static X509OtherName create(String oid, ASN1Encodable value) {
		Class c = (Class) registry.get(oid);
		if (c == null)
			return null;
		String text;
		if (value instanceof ASN1OctetString)
			text = new String(((ASN1OctetString) value).getOctets(), java.nio.charset.StandardCharsets.ISO_8859_1);
		else if (value instanceof ASN1String)
			text = ((ASN1String) value).getString();
		else
			text = value.toString();
		try {
			X509OtherName name = (X509OtherName) c.getDeclaredConstructor().newInstance();
			name.parse(text);
			return name;
		} catch (Exception e) {
			return null;
		}
	}

	protected abstract void parse(String value);

	/** Field of the fixed-width value; a field that is all zeros or absent is null. */
	protected static String field(String value, int start, int length) {
		if (value.length() < start + length)
			return value.length() > start ? value.substring(start).trim() : null;
		String f = value.substring(start, start + length).trim();
		return f.matches("0*") ? null : f;
	}
}
