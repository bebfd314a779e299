/* Stand-in for the SDK's PKCS7SignedAndEnvelopedMessage: PKCS#7 signedAndEnvelopedData (RFC 2315, section 11),
   built and parsed on BouncyCastle's ASN.1 classes. The content and each encrypted digest are encrypted
   with the content key (IDEA-CBC), which each recipient gets under its RSA key. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.X509Principal;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.EncryptedContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.KeyTransRecipientInfo;
import org.bouncycastle.asn1.cms.RecipientIdentifier;
import org.bouncycastle.asn1.misc.IDEACBCPar;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

public class PKCS7SignedAndEnvelopedMessage extends PKCS7SignedMessage implements EnvelopedMessageInterface {
	private final List recipients = new ArrayList();
	private SecretKey key;
	private byte[] iv;
	private byte[] encryptedContent;

	public PKCS7SignedAndEnvelopedMessage(PKCS7Message content) throws PKCS7MessageException {
		super(content);
	}

	PKCS7SignedAndEnvelopedMessage(ASN1Encodable data) throws PKCS7MessageException {
		try {
			ASN1Sequence seq = ASN1Sequence.getInstance(data);
			ASN1Set infos = ASN1Set.getInstance(seq.getObjectAt(1));
			for (int i = 0; i < infos.size(); i++) {
				KeyTransRecipientInfo k = KeyTransRecipientInfo.getInstance(infos.getObjectAt(i));
				IssuerAndSerialNumber ias = IssuerAndSerialNumber.getInstance(k.getRecipientIdentifier().getId());
				RecipientInformation r = new RecipientInformation(new X509Principal(ias.getName()), ias
						.getSerialNumber().getValue());
				r.encryptedKey = k.getEncryptedKey().getOctets();
				recipients.add(r);
			}
			EncryptedContentInfo eci = EncryptedContentInfo.getInstance(seq.getObjectAt(3));
			iv = IDEACBCPar.getInstance(eci.getContentEncryptionAlgorithm().getParameters()).getIV();
			encryptedContent = eci.getEncryptedContent().getOctets();
			for (int i = 4; i < seq.size(); i++) {
				ASN1Encodable o = seq.getObjectAt(i);
				if (o instanceof ASN1TaggedObject) {
					if (((ASN1TaggedObject) o).getTagNo() == 0)
						readCertificates(ASN1Set.getInstance((ASN1TaggedObject) o, false));
				} else {
					readSigners(ASN1Set.getInstance(o));
				}
			}
		} catch (Exception e) {
			throw new PKCS7MessageException("SignedAndEnvelopedData invalido: " + e.getMessage());
		}
	}

	/** The signed message as a signed-and-enveloped one, keeping its signers, certificates and content. */
	public static PKCS7Message convertSignedMessage(PKCS7SignedMessage message) throws PKCS7MessageException {
		if (message instanceof PKCS7SignedAndEnvelopedMessage)
			return message;
		PKCS7SignedAndEnvelopedMessage converted = new PKCS7SignedAndEnvelopedMessage(message.content);
		converted.signers = message.signers;
		converted.certificates = message.certificates;
		return converted;
	}

	public void setContentEncryption(String algorithm, SecretKey key, AlgorithmParameterSpec params)
			throws NoSuchAlgorithmException {
		if (!"IDEA".equalsIgnoreCase(algorithm))
			throw new NoSuchAlgorithmException(algorithm);
		this.key = key;
		this.iv = params instanceof IvParameterSpec ? ((IvParameterSpec) params).getIV() : null;
	}

	public boolean hasRecipientInformation(RecipientInformation recipient) {
		return findRecipient(recipient.getIssuer(), recipient.getSerialNumber()) != null;
	}

	private RecipientInformation findRecipient(X509Principal issuer, BigInteger serial) {
		for (int i = 0; i < recipients.size(); i++) {
			RecipientInformation r = (RecipientInformation) recipients.get(i);
			if (r.getIssuer().equals(issuer) && r.getSerialNumber().equals(serial))
				return r;
		}
		return null;
	}

	public void addRecipient(RecipientInformation recipient) {
		recipients.add(recipient);
	}

	public List getRecipientInformations() {
		return recipients;
	}

	public void decrypt(Principal issuer, BigInteger serial, PrivateKey privateKey,
			PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		RecipientInformation r = findRecipient(X509Principal.getInstance(issuer), serial);
		if (r == null || r.encryptedKey == null)
			throw new PKCS7MessageException("Destinatario nao encontrado");
		Cipher rsa = Algorithms.cipher("RSA", configuration.getRecipeintInfoDecKeyCipherFactory());
		rsa.init(Cipher.DECRYPT_MODE, privateKey);
		key = new SecretKeySpec(rsa.doFinal(r.encryptedKey), "IDEA");
		content = new PKCS7RawMessage(contentCipher(Cipher.DECRYPT_MODE, null).doFinal(encryptedContent));
		for (int i = 0; i < signers.size(); i++) {
			SignerInformation s = (SignerInformation) signers.get(i);
			s.signature = contentCipher(Cipher.DECRYPT_MODE, null).doFinal(s.signature);
		}
	}

	private Cipher contentCipher(int mode, PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		Cipher cipher = Algorithms.cipher("IDEA/CBC/PKCS5Padding", configuration == null ? null : configuration
				.getSignEnvMsgEncCipherFactory());
		cipher.init(mode, key, new IvParameterSpec(iv));
		return cipher;
	}

	byte[] protectDigest(byte[] signature) throws GeneralSecurityException {
		return contentCipher(Cipher.ENCRYPT_MODE, null).doFinal(signature);
	}

	ContentInfo encode(PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		if (key == null)
			throw new PKCS7MessageException("Chave de cifracao do conteudo nao definida");
		if (iv == null) {
			iv = new byte[8];
			new SecureRandom().nextBytes(iv);
		}
		byte[] data = contentBytes();
		ASN1EncodableVector infos = new ASN1EncodableVector();
		for (int i = 0; i < recipients.size(); i++) {
			RecipientInformation r = (RecipientInformation) recipients.get(i);
			Cipher rsa = Algorithms.cipher("RSA", null);
			rsa.init(Cipher.ENCRYPT_MODE, r.getPublicKey());
			infos.add(new KeyTransRecipientInfo(new RecipientIdentifier(new IssuerAndSerialNumber(r.getIssuer()
					.toX500Name(), r.getSerialNumber())), new AlgorithmIdentifier(new ASN1ObjectIdentifier(
					Algorithms.RSA_ENCRYPTION), DERNull.INSTANCE), new DEROctetString(rsa.doFinal(key.getEncoded()))));
		}
		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
		ASN1Set signerInfos = encodeSigners(data, configuration, digestAlgorithms);
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(1));
		v.add(new DERSet(infos));
		v.add(new DERSet(digestAlgorithms));
		v.add(new EncryptedContentInfo(PKCSObjectIdentifiers.data, new AlgorithmIdentifier(new ASN1ObjectIdentifier(
				Algorithms.IDEA_CBC), new IDEACBCPar(iv)), new DEROctetString(contentCipher(Cipher.ENCRYPT_MODE,
				configuration).doFinal(data))));
		ASN1Set certs = encodeCertificates();
		if (certs != null)
			v.add(new DERTaggedObject(false, 0, certs));
		v.add(signerInfos);
		return new ContentInfo(PKCSObjectIdentifiers.signedAndEnvelopedData, new DERSequence(v));
	}
}
