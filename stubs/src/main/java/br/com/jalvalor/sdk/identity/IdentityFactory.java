/* Stand-in for the SDK's IdentityFactory: reads the reply of the certificate search, one Base64 DER
   certificate a line (the server stand-in's format). */
package br.com.jalvalor.sdk.identity;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;

import java.util.ArrayList;
import java.util.List;

public class IdentityFactory {

	public static Identity[] getIdentities(String serverResponse) throws X509Exception {
		List identities = new ArrayList();
		String[] lines = serverResponse.split("\\s+");
		for (int i = 0; i < lines.length; i++)
			if (lines[i].length() > 0)
				identities.add(new Identity(new X509CertificateImpl(Base64.base64Decode(lines[i].getBytes()))));
		return (Identity[]) identities.toArray(new Identity[0]);
	}
}
