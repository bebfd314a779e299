/* Stand-in for the SDK's X509CertificateImpl: a certificate built from DER, delegating to the JDK's
   parsed certificate, with BouncyCastle for names, extensions and otherNames. */
package br.com.jalvalor.pkix.x509;

import br.com.jalvalor.pkix.x509.imp.X509OtherName;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.ASN1TaggedObject;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;

public class X509CertificateImpl extends X509Certificate {
	private final X509Certificate cert;
	private final X509CertificateHolder holder;

	public X509CertificateImpl(byte[] der) throws X509Exception {
		try {
			cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(der));
			holder = new X509CertificateHolder(cert.getEncoded());
		} catch (Exception e) {
			throw new X509Exception("Certificado invalido: " + e.getMessage());
		}
	}

	public X509Principal getSubject() {
		return new X509Principal(holder.getSubject());
	}

	public X509Principal getIssuer() {
		return new X509Principal(holder.getIssuer());
	}

	public X509Principal getIssuerDN() {
		return getIssuer();
	}

	public X509Principal getSubjectDN() {
		return getSubject();
	}

	public X509Extensions getExtensions() {
		return new X509Extensions(holder.getExtensions());
	}

	/** The subject alternative name otherName of that OID, read by its registered class, or null. */
	public X509OtherName getOtherName(String oid) {
		Extension san = holder.getExtension(Extension.subjectAlternativeName);
		if (san == null)
			return null;
		GeneralName[] names = GeneralNames.getInstance(san.getParsedValue()).getNames();
		for (int i = 0; i < names.length; i++) {
			if (names[i].getTagNo() != GeneralName.otherName)
				continue;
			ASN1Sequence seq = ASN1Sequence.getInstance(names[i].getName());
			if (!seq.getObjectAt(0).toString().equals(oid))
				continue;
			ASN1Encodable value = ASN1TaggedObject.getInstance(seq.getObjectAt(1)).getExplicitBaseObject();
			return X509OtherName.create(oid, value);
		}
		return null;
	}

	public void toString(StringBuffer sb, String indent) {
		sb.append(indent).append("Subject: ").append(getSubject()).append('\n');
		sb.append(indent).append("Issuer: ").append(getIssuer()).append('\n');
		sb.append(indent).append("Serial: ").append(getSerialNumber().toString(16)).append('\n');
		sb.append(indent).append("Validity: ").append(getNotBefore()).append(" - ").append(getNotAfter()).append('\n');
	}

	public boolean equals(Object o) {
		return o instanceof X509CertificateImpl && cert.equals(((X509CertificateImpl) o).cert);
	}

	public int hashCode() {
		return cert.hashCode();
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity();
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		cert.checkValidity(date);
	}

	public int getVersion() {
		return cert.getVersion();
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public byte[] getTBSCertificate() throws CertificateEncodingException {
		return cert.getTBSCertificate();
	}

	public byte[] getSignature() {
		return cert.getSignature();
	}

	public String getSigAlgName() {
		return cert.getSigAlgName();
	}

	public String getSigAlgOID() {
		return cert.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return cert.getSigAlgParams();
	}

	public boolean[] getIssuerUniqueID() {
		return cert.getIssuerUniqueID();
	}

	public boolean[] getSubjectUniqueID() {
		return cert.getSubjectUniqueID();
	}

	public boolean[] getKeyUsage() {
		return cert.getKeyUsage();
	}

	public int getBasicConstraints() {
		return cert.getBasicConstraints();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return cert.getEncoded();
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
			NoSuchProviderException, SignatureException {
		cert.verify(key);
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		cert.verify(key, sigProvider);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		toString(sb, "");
		return sb.toString();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	public boolean hasUnsupportedCriticalExtension() {
		return cert.hasUnsupportedCriticalExtension();
	}

	public Set<String> getCriticalExtensionOIDs() {
		return cert.getCriticalExtensionOIDs();
	}

	public Set<String> getNonCriticalExtensionOIDs() {
		return cert.getNonCriticalExtensionOIDs();
	}

	public byte[] getExtensionValue(String oid) {
		return cert.getExtensionValue(oid);
	}
}
