/* Stand-in for the SDK's PKCS7SignedMessage: PKCS#7 SignedData, signed when encoded (BouncyCastle ASN.1). */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;

public class PKCS7SignedMessage extends PKCS7ContainerMessage implements SignedMessageInterface,
		CertificateContainerInterface {
	protected List signers = new ArrayList();
	protected CertificateSet certificates;
	private boolean detached;
	private byte[] digestContent;

	public PKCS7SignedMessage() throws PKCS7MessageException {
	}

	public PKCS7SignedMessage(PKCS7Message content) throws PKCS7MessageException {
		this.content = content;
	}

	PKCS7SignedMessage(ASN1Encodable signedData) throws PKCS7MessageException {
		try {
			SignedData sd = SignedData.getInstance(signedData);
			readCertificates(sd.getCertificates());
			readSigners(sd.getSignerInfos());
			ASN1Encodable data = sd.getEncapContentInfo().getContent();
			if (data == null)
				detached = true;
			else
				content = new PKCS7RawMessage(ASN1OctetString.getInstance(data).getOctets());
		} catch (PKCS7MessageException e) {
			throw e;
		} catch (Exception e) {
			throw new PKCS7MessageException("SignedData invalido: " + e.getMessage());
		}
	}

	void readCertificates(ASN1Set certs) throws Exception {
		if (certs == null)
			return;
		certificates = new CertificateSet();
		for (int i = 0; i < certs.size(); i++)
			certificates.addCertificate(new X509CertificateImpl(certs.getObjectAt(i).toASN1Primitive().getEncoded()));
	}

	void readSigners(ASN1Set infos) {
		for (int i = 0; i < infos.size(); i++)
			signers.add(new SignerInformation(SignerInfo.getInstance(infos.getObjectAt(i))));
	}

	public void setDetachedSignature(boolean detached) {
		this.detached = detached;
	}

	public boolean isDetachedSignature() {
		return detached;
	}

	/** The content given is already the hash to sign: the signature is detached, with that messageDigest. */
	public void setDigestContent(ByteSource hash) throws PKCS7MessageException {
		digestContent = read(hash);
		detached = true;
	}

	public boolean hasSignerInformation(SignerInformation signer) {
		return findSigner(signer) != null;
	}

	private SignerInformation findSigner(SignerInformation signer) {
		for (int i = 0; i < signers.size(); i++)
			if (((SignerInformation) signers.get(i)).sameSigner(signer))
				return (SignerInformation) signers.get(i);
		return null;
	}

	public void addSignerInformation(SignerInformation signer) {
		signers.add(signer);
	}

	public List getSignerInformations() {
		return signers;
	}

	public CertificateSet getCertificates() {
		return certificates;
	}

	public void setCertificateSet(CertificateSet certificates) {
		this.certificates = certificates;
	}

	public void verifySignature(X509CertificateImpl certificate) throws GeneralSecurityException {
		SignerInformation signer = findSigner(new SignerInformation(certificate.getIssuer(), certificate.getSerialNumber()));
		if (signer == null || signer.signerInfo == null)
			throw new PKCS7MessageException("Assinante nao encontrado");
		SignerInfo info = signer.signerInfo;
		String digestName = Algorithms.digestJcaName(info.getDigestAlgorithm().getAlgorithm().getId());
		Signature verifier = Signature.getInstance(Algorithms.signatureName(digestName, "RSA"));
		verifier.initVerify(certificate.getPublicKey());
		byte[] data = content == null ? null : contentBytes();
		try {
			if (info.getAuthenticatedAttributes() != null) {
				Attribute md = new org.bouncycastle.asn1.cms.AttributeTable(info.getAuthenticatedAttributes())
						.get(CMSAttributes.messageDigest);
				byte[] expected = ASN1OctetString.getInstance(md.getAttrValues().getObjectAt(0)).getOctets();
				if (data != null && !Arrays.equals(expected, MessageDigest.getInstance(digestName).digest(data)))
					throw new PKCS7MessageException("O conteudo nao corresponde a assinatura");
				verifier.update(info.getAuthenticatedAttributes().getEncoded("DER"));
			} else if (data != null) {
				verifier.update(data);
			}
		} catch (IOException e) {
			throw new PKCS7MessageException(e.getMessage());
		}
		if (!verifier.verify(signer.signature))
			throw new PKCS7MessageException("Assinatura invalida");
	}

	byte[] contentBytes() throws GeneralSecurityException {
		if (content == null)
			return null;
		if (content instanceof PKCS7RawMessage)
			return ((PKCS7RawMessage) content).getBytes();
		return content.getEncoded();
	}

	/** The signature value as the message stores it. */
	byte[] protectDigest(byte[] signature) throws GeneralSecurityException {
		return signature;
	}

	/** Signs the signers not yet signed; adds each digest algorithm to the vector. */
	ASN1Set encodeSigners(byte[] data, PKCS7ProviderConfiguration configuration, ASN1EncodableVector digestAlgorithms)
			throws GeneralSecurityException {
		ASN1EncodableVector infos = new ASN1EncodableVector();
		List seen = new ArrayList();
		for (int i = 0; i < signers.size(); i++) {
			SignerInformation s = (SignerInformation) signers.get(i);
			if (s.getPrivateKey() != null)
				s.signerInfo = sign(s, data, configuration);
			else if (s.signerInfo != null && s.signature != null)
				s.signerInfo = new SignerInfo(s.signerInfo.getSID(), s.signerInfo.getDigestAlgorithm(),
						s.signerInfo.getAuthenticatedAttributes(), s.signerInfo.getDigestEncryptionAlgorithm(),
						new DEROctetString(protectDigest(s.signature)), s.signerInfo.getUnauthenticatedAttributes());
			if (s.signerInfo == null)
				continue;
			infos.add(s.signerInfo);
			if (!seen.contains(s.signerInfo.getDigestAlgorithm())) {
				seen.add(s.signerInfo.getDigestAlgorithm());
				digestAlgorithms.add(s.signerInfo.getDigestAlgorithm());
			}
		}
		return new DERSet(infos);
	}

	private SignerInfo sign(SignerInformation s, byte[] data, PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException {
		String digestName = s.getMessageDigestAlgorithm();
		byte[] digest = digestContent;
		if (digest == null) {
			if (data == null)
				throw new PKCS7MessageException("Conteudo ausente para assinar");
			digest = MessageDigest.getInstance(Algorithms.digestJcaName(digestName)).digest(data);
		}
		ASN1EncodableVector attrs = new ASN1EncodableVector();
		attrs.add(new Attribute(CMSAttributes.contentType, new DERSet(PKCSObjectIdentifiers.data)));
		attrs.add(new Attribute(CMSAttributes.messageDigest, new DERSet(new DEROctetString(digest))));
		if (s.getAuthenticatedAttributes() != null) {
			ASN1Set extra = s.getAuthenticatedAttributes().toASN1Set();
			for (int i = 0; i < extra.size(); i++)
				attrs.add(extra.getObjectAt(i));
		}
		DERSet signed = new DERSet(attrs);
		Signature signature = Algorithms.signature(Algorithms.signatureName(digestName, s.getEncryptionAlgorithm()),
				configuration.getSignerInfoSignAssymCipherFactory());
		signature.initSign(s.getPrivateKey());
		try {
			signature.update(signed.getEncoded("DER"));
		} catch (IOException e) {
			throw new PKCS7MessageException(e.getMessage());
		}
		s.signature = signature.sign();
		return new SignerInfo(new SignerIdentifier(new IssuerAndSerialNumber(s.getIssuer().toX500Name(),
				s.getSerialNumber())), Algorithms.digestIdentifier(digestName), signed, new AlgorithmIdentifier(
				new ASN1ObjectIdentifier(Algorithms.RSA_ENCRYPTION), DERNull.INSTANCE), new DEROctetString(
				protectDigest(s.signature)), null);
	}

	ASN1Set encodeCertificates() throws GeneralSecurityException {
		if (certificates == null || certificates.getCertificateList().isEmpty())
			return null;
		ASN1EncodableVector v = new ASN1EncodableVector();
		for (int i = 0; i < certificates.getCertificateList().size(); i++)
			v.add(Certificate.getInstance(((X509CertificateImpl) certificates.getCertificateList().get(i)).getEncoded()));
		return new DERSet(v);
	}

	ContentInfo encode(PKCS7ProviderConfiguration configuration) throws GeneralSecurityException {
		byte[] data = contentBytes();
		ASN1EncodableVector digestAlgorithms = new ASN1EncodableVector();
		ASN1Set infos = encodeSigners(data, configuration, digestAlgorithms);
		ContentInfo encap = new ContentInfo(PKCSObjectIdentifiers.data, detached || data == null ? null
				: new DEROctetString(data));
		SignedData sd = new SignedData(new DERSet(digestAlgorithms), encap, encodeCertificates(), null, infos);
		return new ContentInfo(PKCSObjectIdentifiers.signedData, sd);
	}
}
