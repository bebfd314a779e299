/* Stand-in for the SDK's key usage extension (2.5.29.15). */
package br.com.jalvalor.pkix.x509.extns;

import br.com.jalvalor.pkix.x509.X509Extension;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

public class X509KeyUsageExtension extends X509Extension {
	public static final String OID = "2.5.29.15";

	private final KeyUsage usage;

	public X509KeyUsageExtension(Extension extension) {
		super(extension);
		usage = KeyUsage.getInstance(extension.getParsedValue());
	}

	public boolean isDigitalSignature() {
		return usage.hasUsages(KeyUsage.digitalSignature);
	}

	public boolean isDataEncipherment() {
		return usage.hasUsages(KeyUsage.dataEncipherment);
	}

	public boolean isEncipherOnly() {
		return usage.hasUsages(KeyUsage.encipherOnly);
	}

	public boolean isDecipherOnly() {
		return usage.hasUsages(KeyUsage.decipherOnly);
	}
}
