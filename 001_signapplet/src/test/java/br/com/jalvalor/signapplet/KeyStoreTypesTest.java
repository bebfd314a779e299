/*
 * Signs and decrypts with key store types 1 and 3, each backed by a PKCS#12 file named in system
 * properties: smartcard.token and smartcard.atr for type 1, and mscapi.store and mscapi.password
 * for type 3. sign opens the sign page, marks every row, turns encryption off and returns row 0's
 * envelope. tearDown clears smartcard.token after each test, so a token set in one test is not
 * present in the next.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import org.junit.After;
import org.junit.Test;

/** Signing with the smart-card token (type 1) and the Windows store (type 3). */
public class KeyStoreTypesTest extends AppletTestCase {

	@After
	public void tearDown() throws Exception {
		System.clearProperty("smartcard.token");
	}

	private String sign() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signMarkedDocuments");
		return (String) v.js("getEncodedContent 0");
	}

	@Test
	public void tokenSignsWithItsPinAndReportsAWrongOne() throws Exception {
		AppletHarness.preferences(1, "alice.p12", "alice.p12", false);
		System.setProperty("smartcard.token", AppletHarness.file("alice.p12"));
		System.setProperty("smartcard.atr", "3B00");
		SignAppletTest.verified(sign(), null);

		Viewer v = AppletHarness.open("sign.html");
		// The same page reports that the token is present and returns the ATR set through
		// smartcard.atr.
		assertEquals(Boolean.TRUE, v.js("isTokenPresent"));
		assertEquals("3B00", v.js("getATR"));
		// A wrong PIN leaves row 0 empty and reports INVALID_KEYSTORE_PASSWORD. For a PKCS#12
		// file, ConfigurationTest expects KEYSTORE_PASSWORD_MAY_INVALID instead.
		answerer.password = "errada";
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signMarkedDocuments");
		assertNull(v.js("getEncodedContent 0"));
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("INVALID_KEYSTORE_PASSWORD")));
	}

	@Test
	public void tokenAbsentIsReported() throws Exception {
		AppletHarness.preferences(1, "alice.p12", "alice.p12", false);
		// Without smartcard.token, type 1 finds no token, so sign returns null and
		// TOKEN_NOT_PRESENT is reported.
		System.clearProperty("smartcard.token");
		assertNull(sign());
		assertTrue(answerer.messages(), answerer.messages().contains(
				AppletResourceBundle.getInstance().getString("TOKEN_NOT_PRESENT")));
	}

	@Test
	public void windowsStoreSigns() throws Exception {
		AppletHarness.preferences(3, "alice.p12", "alice.p12", false);
		System.setProperty("mscapi.store", AppletHarness.file("alice.p12"));
		System.setProperty("mscapi.password", standin.server.TestPki.PASSWORD);
		SignAppletTest.verified(sign(), null);
	}

	@Test
	public void tokenAndWindowsStoreDecryptTheirOwnEnvelopes() throws Exception {
		System.setProperty("smartcard.token", AppletHarness.file("alice.p12"));
		// Encoding and decoding both use the same type backed by alice.p12, with sign and encrypt
		// on. Status must be "0" and the test document must come back.
		String[] r = EnvelopeTest.decode(EnvelopeTest.encode(1, true, true), 1, "alice.p12");
		assertEquals(answerer.messages() + r[2], "0", r[0]);
		assertEquals("Documento de teste.\n", r[1]);

		System.setProperty("mscapi.store", AppletHarness.file("alice.p12"));
		System.setProperty("mscapi.password", standin.server.TestPki.PASSWORD);
		r = EnvelopeTest.decode(EnvelopeTest.encode(3, true, true), 3, "alice.p12");
		assertEquals(answerer.messages() + r[2], "0", r[0]);
		assertEquals("Documento de teste.\n", r[1]);
	}
}
