/*
 * Opens the challenge page and reads the Base64 response and user certificate that the page
 * returns through JavaScript calls. It checks that the certificate names Alice and that the
 * response, decrypted with the certificate's public key, is the expected challenge text. It then
 * checks that the page can open the configuration dialog.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.gui.config.GUIConfiguration;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.crypto.Cipher;

import org.junit.Test;

/** The login challenge: the response opens with the public key of the certificate the page gets. */
public class ChallengeTest extends AppletTestCase {

	@Test
	public void responseIsTheChallengeUnderTheUsersKey() throws Exception {
		Viewer v = AppletHarness.open("challenge.html");
		byte[] response = Base64.getDecoder().decode((String) v.js("getResponse"));
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode((String) v.js("getUserCertificate"))));
		assertTrue(cert.getSubjectX500Principal().getName().contains("Alice"));
		// Decrypting PKCS#1 v1.5 data with the public key recovers what the matching private key
		// produced, so equal bytes show that the page used this certificate's key.
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, cert.getPublicKey());
		assertArrayEquals("desafio de login 123456".getBytes(), rsa.doFinal(response));
		v.js("showConfiguration");
		assertNotNull(AppletHarness.showing(GUIConfiguration.class));
	}
}
