/* Part of the server stand-in: makes the test certificate authority and the users' PKCS#12 files (with the
   ICP-Brasil holder data in the subject alternative name) that the pages and tests use.
   java -cp <jars> standin.server.TestPki <folder>   (every password is "senha123") */
package standin.server;

import br.com.jalvalor.asn1.ByteArrayByteSource;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class TestPki {
	public static final String PASSWORD = "senha123";
	private static long serial = System.currentTimeMillis();

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Uso: java standin.server.TestPki <pasta>");
			return;
		}
		write(new File(args[0]));
	}

	/**
	 * Writes trusted/ca.crt, certs/<user>.crt and <user>.p12 for alice and bob, carol.p12 with two
	 * certificates, untrusted.p12 issued by another authority, and envelope.p7s (doc1.txt signed by alice).
	 */
	public static void write(File dir) throws Exception {
		new File(dir, "trusted").mkdirs();
		new File(dir, "certs").mkdirs();
		KeyPair caKeys = keys();
		// Self-signed: with no issuer the certificate is marked CA, and certificate() names it as
		// its own issuer and signs it with its own private key.
		X509Certificate ca = certificate("CN=AC Teste,O=ICP-Brasil,C=BR", caKeys, null, null, -1);
		Files.write(new File(dir, "trusted/ca.crt").toPath(), ca.getEncoded());
		KeyPair alice = user(dir, "alice", "Alice da Silva", "12345678909", "000000012345678", ca, caKeys);
		user(dir, "bob", "Bob Souza", "98765432100", "000000087654321", ca, caKeys);
		KeyStore carol = KeyStore.getInstance("PKCS12");
		carol.load(null, null);
		for (int i = 1; i <= 2; i++) {
			KeyPair k = keys();
			// Carol's certificates carry no holder otherName, unlike alice's and bob's.
			X509Certificate c = certificate("CN=Carol Lima " + i + ",O=Teste,C=BR", k, ca, caKeys.getPrivate(), 0);
			carol.setKeyEntry("carol" + i, k.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { c, ca });
		}
		store(carol, new File(dir, "carol.p12"));
		KeyPair otherKeys = keys();
		X509Certificate other = certificate("CN=AC Desconhecida,C=BR", otherKeys, null, null, -1);
		KeyPair mallory = keys();
		KeyStore untrusted = KeyStore.getInstance("PKCS12");
		untrusted.load(null, null);
		untrusted.setKeyEntry("mallory", mallory.getPrivate(), PASSWORD.toCharArray(), new Certificate[] {
				certificate("CN=Mallory,C=BR", mallory, other, otherKeys.getPrivate(), 0), other });
		store(untrusted, new File(dir, "untrusted.p12"));

		byte[] doc = "Documento de teste.\n".getBytes("UTF-8");
		Files.write(new File(dir, "doc1.txt").toPath(), doc);
		X509CertificateImpl aliceCert = new X509CertificateImpl(Files.readAllBytes(new File(dir, "certs/alice.crt")
				.toPath()));
		PKCS7SignedMessage msg = new PKCS7SignedMessage(new PKCS7RawMessage(doc));
		SignerInformation signer = new SignerInformation(aliceCert.getIssuer(), aliceCert.getSerialNumber());
		signer.setPrivateKey(alice.getPrivate());
		msg.addSignerInformation(signer);
		CertificateSet certs = new CertificateSet();
		certs.addCertificate(aliceCert);
		msg.setCertificateSet(certs);
		Files.write(new File(dir, "envelope.p7s").toPath(), msg.getEncoded());
	}

	private static KeyPair user(File dir, String alias, String name, String cpf, String rg, X509Certificate ca,
			KeyPair caKeys) throws Exception {
		KeyPair k = keys();
		// ICP-Brasil 2.16.76.1.3.1: birth date, CPF, NIS, RG, issuing body and state
		String holder = "01011980" + cpf + "00000000000" + rg + "SSPSP ";
		X509Certificate c = certificate("CN=" + name + ",O=ICP-Brasil,C=BR", k, ca, caKeys.getPrivate(), 0, holder);
		Files.write(new File(dir, "certs/" + alias + ".crt").toPath(), c.getEncoded());
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(null, null);
		ks.setKeyEntry(alias, k.getPrivate(), PASSWORD.toCharArray(), new Certificate[] { c, ca });
		store(ks, new File(dir, alias + ".p12"));
		return k;
	}

	private static void store(KeyStore ks, File file) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			ks.store(out, PASSWORD.toCharArray());
		} finally {
			out.close();
		}
	}

	private static KeyPair keys() throws Exception {
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(2048);
		return g.generateKeyPair();
	}

	private static X509Certificate certificate(String subject, KeyPair keys, X509Certificate issuer,
			PrivateKey issuerKey, int pathLength) throws Exception {
		return certificate(subject, keys, issuer, issuerKey, pathLength, null);
	}

	private static X509Certificate certificate(String subject, KeyPair keys, X509Certificate issuer,
			PrivateKey issuerKey, int pathLength, String holder) throws Exception {
		X500Name issuerName = issuer == null ? new X500Name(subject) : X500Name.getInstance(issuer
				.getSubjectX500Principal().getEncoded());
		// Validity runs from one day (86400000 ms) before now to 3650 days after now, for every
		// certificate.
		Date from = new Date(System.currentTimeMillis() - 86400000L);
		Date to = new Date(System.currentTimeMillis() + 3650L * 86400000L);
		X509v3CertificateBuilder b = new JcaX509v3CertificateBuilder(issuerName, BigInteger.valueOf(serial++), from,
				to, new X500Name(subject), keys.getPublic());
		boolean isCa = issuer == null;
		// The pathLength argument is never written: basic constraints carry only the CA flag, so
		// -1 and 0 give the same extension.
		b.addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa));
		b.addExtension(Extension.keyUsage, true, new KeyUsage(isCa ? KeyUsage.keyCertSign | KeyUsage.cRLSign
				: KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
		if (holder != null) {
			ASN1EncodableVector otherName = new ASN1EncodableVector();
			otherName.add(new ASN1ObjectIdentifier("2.16.76.1.3.1"));
			otherName.add(new DERTaggedObject(true, 0, new DEROctetString(holder.getBytes("ISO-8859-1"))));
			b.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(
					GeneralName.otherName, new DERSequence(otherName))));
		}
		return new JcaX509CertificateConverter().getCertificate(b.build(new JcaContentSignerBuilder("SHA256withRSA")
				.build(isCa ? keys.getPrivate() : issuerKey)));
	}
}
