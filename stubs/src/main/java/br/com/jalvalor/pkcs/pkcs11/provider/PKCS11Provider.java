/* Stand-in for the SDK's PKCS11Provider: a JCA provider over one logged-in token of the token stand-in.
   Its key store "pkcs11" names each item "label:<l>,id:<id>,type:private|certificate"; its engines
   sign, decrypt and answer challenges with the token's keys. */
package br.com.jalvalor.pkcs.pkcs11.provider;

import br.com.jalvalor.j128.EntryKeyStoreSpi;
import br.com.jalvalor.j128.J128;
import br.com.jalvalor.pkcs.pkcs11.jcryptoki.Token;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Provider;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

public class PKCS11Provider extends Provider {

	public PKCS11Provider(final Token token) throws PKCS11ProviderException {
		super("PKCS11-" + token.getLabel(), "1.0", "PKCS#11 token (stand-in)");
		if (token.getKeyStore() == null)
			throw new PKCS11ProviderException("Token sem login");
		Service[] engines = J128.engines(this);
		for (int i = 0; i < engines.length; i++)
			putService(engines[i]);
		putService(new Service(this, "KeyStore", "pkcs11", TokenStore.class.getName(), null, null) {
			public Object newInstance(Object parameter) {
				return new TokenStore(token.getKeyStore(), token.getPin());
			}
		});
	}

	static class TokenStore extends EntryKeyStoreSpi {

		TokenStore(KeyStore store, char[] pin) {
			super(store, pin);
		}

		private static String attribute(String alias, String name) {
			StringTokenizer st = new StringTokenizer(alias, ",");
			while (st.hasMoreTokens()) {
				String t = st.nextToken();
				if (t.startsWith(name + ":"))
					return t.substring(name.length() + 1);
			}
			return null;
		}

		private static String id(String label) {
			return Integer.toHexString(label.hashCode());
		}

		protected String resolve(String alias) throws KeyStoreException {
			String label = attribute(alias, "label");
			if (label == null)
				return alias;
			String id = attribute(alias, "id");
			List found = new ArrayList();
			for (Enumeration e = store.aliases(); e.hasMoreElements();) {
				String a = (String) e.nextElement();
				if (a.equals(label) && (id == null || id.equals(id(a))))
					found.add(a);
			}
			String index = attribute(alias, "index");
			if (index != null)
				return (String) found.get(Integer.parseInt(index));
			if (found.size() > 1)
				throw new KeyStoreException(new MultipleItemsException(alias));
			return found.isEmpty() ? alias : (String) found.get(0);
		}

		public Enumeration engineAliases() {
			List aliases = new ArrayList();
			for (Enumeration e = super.engineAliases(); e.hasMoreElements();) {
				String a = (String) e.nextElement();
				aliases.add("label:" + a + ",id:" + id(a) + ",type:private");
				aliases.add("label:" + a + ",id:" + id(a) + ",type:certificate");
			}
			return Collections.enumeration(aliases);
		}

		public java.security.Key engineGetKey(String alias, char[] password)
				throws java.security.NoSuchAlgorithmException, UnrecoverableKeyException {
			try {
				resolve(alias);
			} catch (KeyStoreException e) {
				if (e.getCause() instanceof MultipleItemsException)
					throw (MultipleItemsException) e.getCause();
			}
			return "certificate".equals(attribute(alias, "type")) ? null : super.engineGetKey(alias, null);
		}

		public boolean engineIsKeyEntry(String alias) {
			return !"certificate".equals(attribute(alias, "type")) && super.engineIsKeyEntry(alias);
		}

		public boolean engineIsCertificateEntry(String alias) {
			return "certificate".equals(attribute(alias, "type")) || super.engineIsCertificateEntry(alias);
		}
	}
}
