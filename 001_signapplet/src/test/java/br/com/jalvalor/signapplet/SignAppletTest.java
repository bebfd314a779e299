package br.com.jalvalor.signapplet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.jalvalor.misc.BaseConvertion;

import java.io.File;
import java.util.Collection;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import br.com.jalvalor.signapplet.AppletHarness.Answerer;
import br.com.jalvalor.signapplet.AppletHarness.Viewer;

public class SignAppletTest {
	private Answerer answerer;

	@Before
	public void setUp() throws Exception {
		AppletHarness.startServer();
		AppletHarness.preferences(2, "alice.p12", "alice.p12", false);
		answerer = new Answerer();
	}

	@After
	public void tearDown() throws Exception {
		answerer.finish();
	}

	/** The signature verifies with BouncyCastle, over the given content when it is detached. */
	static CMSSignedData verified(String hex, byte[] detachedContent) throws Exception {
		byte[] der = BaseConvertion.fromHex(hex);
		CMSSignedData sd = detachedContent == null ? new CMSSignedData(der) : new CMSSignedData(
				new CMSProcessableByteArray(detachedContent), der);
		Collection signers = sd.getSignerInfos().getSigners();
		assertEquals(1, signers.size());
		SignerInformation signer = (SignerInformation) signers.iterator().next();
		X509CertificateHolder cert = (X509CertificateHolder) sd.getCertificates().getMatches(signer.getSID())
				.iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		return sd;
	}

	@Test
	public void signsAndSendsTheCheckedRowThenGoesToNextUrl() throws Exception {
		Viewer v = AppletHarness.open("sign.html");
		v.js("markAllDocuments");
		v.js("setEncryptDocument false");
		v.js("signAndSendMarkedDocuments");
		AppletHarness.waitFor(AppletHarness.output, 2);
		File[] out = AppletHarness.output.listFiles();
		assertEquals(answerer.messages(), 2, out.length);
		File envelope = out[0].getName().endsWith(".p7s") ? out[0] : out[1];
		CMSSignedData sd = verified(BaseConvertion.toHex(java.nio.file.Files.readAllBytes(envelope.toPath())), null);
		assertEquals("Documento de teste.\n", new String((byte[]) sd.getSignedContent().getContent(), "UTF-8"));
		AppletHarness.waitFor(v.shown, 1);
		assertEquals(AppletHarness.base + "/ok.html _self", v.shown.get(0));
	}
}
