/* Stand-in for the SDK's "J128MSCAPI" provider over the Windows "Personal" certificate store. No Windows
   store is here: the store holds the keys and certificates of the PKCS#12 file named by the system
   property mscapi.store, opened with the password in mscapi.password. */
package br.com.jalvalor.j128.mscapi;

import br.com.jalvalor.j128.EntryKeyStoreSpi;
import br.com.jalvalor.j128.J128;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.cert.CertificateException;

public class J128MSCAPI extends Provider {

	public J128MSCAPI() {
		super("J128MSCAPI", "1.0", "J128 MSCAPI (stand-in)");
		Service[] engines = J128.engines(this);
		for (int i = 0; i < engines.length; i++)
			putService(engines[i]);
		putService(new Service(this, "KeyStore", "Personal", PersonalStore.class.getName(), null, null));
	}

	public static class PersonalStore extends EntryKeyStoreSpi {

		public void engineLoad(InputStream stream, char[] password) throws IOException, NoSuchAlgorithmException,
				CertificateException {
			String file = System.getProperty("mscapi.store");
			if (stream != null || file == null) {
				super.engineLoad(stream, password);
				return;
			}
			String pass = System.getProperty("mscapi.password", "");
			InputStream in = new FileInputStream(file);
			try {
				super.engineLoad(in, pass.toCharArray());
			} finally {
				in.close();
			}
		}
	}
}
