/*
 * Builds envelopes on the sign page and reads them back on the verify page, each through a page
 * generated with extra parameters. encode sets the key store preferences, adds bob.crt as a
 * recipient, sets the sign and encrypt flags, and returns row 0's envelope as hex. decode writes
 * that hex as bytes to e.p7s, points a verify page at it, and returns the status, the content and
 * the error message. Other test classes reuse both helpers. The tests cover each envelope order,
 * long content, self encryption, detached and digest signatures, co-signing, and the failures that
 * decoding reports.
 */
package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.signapplet.AppletHarness.Viewer;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

import org.junit.Test;

/** Encoding on the sign page and decoding on the verify page, through the project's own code. */
public class EnvelopeTest extends AppletTestCase {

	/** The sign page's envelope of its row, for Bob, with those parameters. */
	public static String encode(boolean sign, boolean encrypt, String... params) throws Exception {
		return encode(2, sign, encrypt, params);
	}

	/**
	 * type is written into the preferences along with alice.p12 for both signing and encryption.
	 * The result is whatever getEncodedContent returns for row 0.
	 */
	public static String encode(int type, boolean sign, boolean encrypt, String... params) throws Exception {
		AppletHarness.preferences(type, "alice.p12", "alice.p12", false);
		AppletHarness.page("s.html", "sign.html", params);
		Viewer v = AppletHarness.open("s.html");
		byte[] bob = Files.readAllBytes(new File(AppletHarness.site, "certs/bob.crt").toPath());
		v.js("addRecipient " + Base64.getEncoder().encodeToString(bob));
		v.js("markAllDocuments");
		v.js("setSignDocument " + sign);
		v.js("setEncryptDocument " + encrypt);
		v.js("signMarkedDocuments");
		return (String) v.js("getEncodedContent 0");
	}

	/** The verify page over the envelope, decoded with that user's key store: status, then content. */
	public static String[] decode(String hex, String keyStore, String... params) throws Exception {
		return decode(hex, 2, keyStore, params);
	}

	/**
	 * Status "0" means the envelope was decoded, and only then is the content read, so r[1] is
	 * null for any other status. r[2] holds getEnvelopeMessageError's result for row 0.
	 */
	public static String[] decode(String hex, int type, String keyStore, String... params) throws Exception {
		AppletHarness.preferences(type, keyStore, keyStore, false);
		Files.write(new File(AppletHarness.site, "e.p7s").toPath(), BaseConvertion.fromHex(hex));
		String[] all = new String[params.length + 1];
		// The caller's parameters are shifted one place so that url.0, pointing at e.p7s, comes
		// first.
		System.arraycopy(params, 0, all, 1, params.length);
		all[0] = "url.0=@SERVER@/e.p7s";
		AppletHarness.page("v.html", "verify.html", all);
		Viewer v = AppletHarness.open("v.html");
		v.js("markAllDocuments");
		v.js("decodeMarkedDocuments");
		String status = String.valueOf(v.js("getEnvelopeStatus 0"));
		return new String[] { status, status.equals("0") ? (String) v.js("getContentStr 0") : null,
				(String) v.js("getEnvelopeMessageError 0") };
	}

	@Test
	public void signedAndEnvelopedForBobIsReadByBob() throws Exception {
		String hex = encode(true, true);
		// A DER SEQUENCE starts with the byte 0x30, so the hex of an encoded envelope begins with
		// "30".
		assertTrue(hex.startsWith("30"));
		String[] r = decode(hex, "bob.p12");
		assertEquals(answerer.messages() + r[2], "0", r[0]);
		assertEquals("Documento de teste.\n", r[1]);
	}

	@Test
	public void eachEnvelopeOrderComesBackToBob() throws Exception {
		// Each case gives the sign flag, the encrypt flag and an envelopeOrder parameter. All five
		// must decode with bob.p12 to the test document.
		String[][] cases = { { "true", "true", "envelopeOrder=sign-encrypt" },
				{ "true", "true", "envelopeOrder=encrypt-sign" }, { "false", "true", "envelopeOrder=encrypt-sign" },
				{ "false", "true", "envelopeOrder=sign-encrypt" }, { "true", "false", "envelopeOrder=sign-encrypt" } };
		for (int i = 0; i < cases.length; i++) {
			String hex = encode(Boolean.parseBoolean(cases[i][0]), Boolean.parseBoolean(cases[i][1]), cases[i][2]);
			// encrypt-only is no signed message, whatever the order
			if (cases[i][0].equals("false"))
				assertEquals(cases[i][2], org.bouncycastle.asn1.cms.CMSObjectIdentifiers.signedAndEnvelopedData,
						org.bouncycastle.asn1.cms.ContentInfo.getInstance(BaseConvertion.fromHex(hex)).getContentType());
			// sign-only is a plain SignedData, whatever the order
			if (cases[i][1].equals("false"))
				SignAppletTest.verified(hex, null);
			String[] r = decode(hex, "bob.p12");
			assertEquals(cases[i][2] + answerer.messages() + r[2], "0", r[0]);
			assertEquals(cases[i][2], "Documento de teste.\n", r[1]);
		}
	}

	@Test
	public void longTextComesBackWhole() throws Exception {
		// past 4096 bytes, with a character split at that byte
		StringBuffer text = new StringBuffer("a");
		// 'ç' takes two bytes in UTF-8, so the text is 1 + 3000 × 2 = 6001 bytes. Each pair starts
		// at an odd offset, so bytes 4095 and 4096 form one character, and a 4096-byte boundary
		// splits it.
		for (int i = 0; i < 3000; i++)
			text.append("ç");
		Files.write(new File(AppletHarness.site, "longo.txt").toPath(), text.toString().getBytes("UTF-8"));
		String[] r = decode(encode(true, false, "url.0=@SERVER@/longo.txt"), "bob.p12");
		assertEquals(text.toString(), r[1]);
	}

	@Test
	public void selfEncryptionWithAnEncryptionFileOfMoreCertificates() throws Exception {
		// Signs with alice.p12, encrypts with carol.p12 and turns on self encryption. No recipient
		// is added, so the envelope only needs the encryption file's certificate.
		AppletHarness.preferences(2, "alice.p12", "carol.p12", true);
		AppletHarness.page("s.html", "sign.html");
		Viewer v = AppletHarness.open("s.html");
		v.js("markAllDocuments");
		v.js("setSignDocument true");
		v.js("setEncryptDocument true");
		v.js("signMarkedDocuments");
		assertTrue(answerer.messages(), v.js("getEncodedContent 0") != null);
	}

	@Test
	public void detachedAndDigestContentSignaturesLeaveTheContentOut() throws Exception {
		byte[] doc = Files.readAllBytes(new File(AppletHarness.site, "doc1.txt").toPath());
		CMSSignedData detached = SignAppletTest.verified(encode(true, false, "detachedSignature=true"), doc);
		// Parsing again from getEncoded shows that the detached signature carries no content,
		// while verified was handed doc1.txt to check it.
		assertEquals(null, new CMSSignedData(detached.getEncoded()).getSignedContent());

		CMSSignedData digest = new CMSSignedData(BaseConvertion.fromHex(encode(true, false, "digestContent=true")));
		assertEquals(null, digest.getSignedContent());
		SignerInformation signer = (SignerInformation) digest.getSignerInfos().getSigners().iterator().next();
		// With digestContent the content is left out, and the signer's messageDigest signed
		// attribute must equal doc1.txt's bytes exactly.
		assertArrayEquals(doc, ASN1OctetString.getInstance(
				signer.getSignedAttributes().get(CMSAttributes.messageDigest).getAttrValues().getObjectAt(0)).getOctets());
	}

	@Test
	public void coSigningAddsTheChosenSignerToTheFirst() throws Exception {
		String first = encode(true, false);
		Files.write(new File(AppletHarness.site, "first.p7s").toPath(), BaseConvertion.fromHex(first));
		AppletHarness.preferences(2, "carol.p12", "carol.p12", false);
		// pkcs7Document.0=true loads first.p7s as a document that is already signed. Signing it
		// with carol.p12's row 1 must give two signers, each of which verifies against its own
		// embedded certificate.
		AppletHarness.page("c.html", "sign.html", "url.0=@SERVER@/first.p7s", "pkcs7Document.0=true");
		Viewer v = AppletHarness.open("c.html");
		answerer.certificateRow = 1;
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signMarkedDocuments");
		CMSSignedData sd = new CMSSignedData(BaseConvertion.fromHex((String) v.js("getEncodedContent 0")));
		assertEquals(2, sd.getSignerInfos().size());
		for (Object o : sd.getSignerInfos().getSigners()) {
			SignerInformation s = (SignerInformation) o;
			X509CertificateHolder c = (X509CertificateHolder) sd.getCertificates().getMatches(s.getSID()).iterator()
					.next();
			assertTrue(s.verify(new JcaSimpleSignerInfoVerifierBuilder().build(c)));
		}
	}

	@Test
	public void decodeReportsAForeignEnvelopeATamperedOneAndAnUntrustedSigner() throws Exception {
		String forBob = encode(true, true);
		// An envelope for bob.p12 opened with alice.p12 gives status 1 with the
		// UNPAIRED_CERTIFICATE_KEY_ON_ENVELOPE message.
		String[] r = decode(forBob, "alice.p12");
		assertEquals("1", r[0]);
		assertTrue(r[2], r[2].contains(AppletResourceBundle.getInstance().getString("UNPAIRED_CERTIFICATE_KEY_ON_ENVELOPE")));

		String signed = encode(true, false);
		// Changing the last byte of one hex run alters the signed bytes but keeps the structure
		// parseable, so decoding must give status 1.
		String tampered = signed.replace("446F63756D656E746F", "44C2978D55228462CA");
		r = decode(tampered, "bob.p12");
		assertEquals("1", r[0]);

		// A signature made with untrusted.p12 decodes to status 1 as well.
		AppletHarness.preferences(2, "untrusted.p12", "untrusted.p12", false);
		AppletHarness.page("s.html", "sign.html");
		Viewer v = AppletHarness.open("s.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signMarkedDocuments");
		r = decode((String) v.js("getEncodedContent 0"), "bob.p12");
		assertEquals("1", r[0]);
		// each summary message stays up, after the progress dialog has closed, until it is answered
		assertEquals(answerer.messages(), 3, java.util.Collections.frequency(answerer.messages,
				AppletResourceBundle.getInstance().getString("VERIFICATION_ERROR")));
	}
}
