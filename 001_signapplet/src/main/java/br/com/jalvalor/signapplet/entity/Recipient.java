/*
 * Builds a recipient from a certificate object or from raw DER or Base64 bytes, and derives its
 * common name, a Base64 copy of the encoded certificate and an identifier. load runs these steps
 * in order; computeRecipientId hashes the certificate's encoding with SHA-1 and Base64-encodes the
 * digest. equals compares these identifiers ignoring case. The constructors catch parse failures,
 * so fields can be left null.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Exception;
import br.com.jalvalor.pkix.x509.X509Principal;

import java.security.MessageDigest;
import java.security.cert.CertificateEncodingException;

public class Recipient {
	private X509CertificateImpl certificate;
	private String commonName;
	
	private String base64Certificate;
	private String recipientId;
	public static int DER_ENCODING = 0;
	public static int BASE64_ENCODING = 1;

	private void load(byte[] bytes, int encoding) throws X509Exception{
		
		// DER bytes are parsed directly. Base64 bytes are decoded first and then parsed the same
		// way.
		if(encoding == DER_ENCODING){
			this.certificate = new X509CertificateImpl(bytes);
		}else if(encoding == BASE64_ENCODING){
			this.certificate = new X509CertificateImpl(Base64.base64Decode(bytes));
		}//if
		
		// Takes the first common-name attribute of the subject.
		this.commonName = this.certificate.getSubject().getFirst(X509Principal.COMMON_NAME);
		
		try{
			// If re-encoding fails, base64Certificate stays null while the id is still computed.
			this.base64Certificate = new String(Base64.base64Encode(this.certificate.getEncoded()));
		}catch(CertificateEncodingException cee){
			
		}//catch

		this.computeRecipientId(this.certificate);
		
	}//load
	
	
	public Recipient(X509CertificateImpl certificate){

		// A null certificate leaves every field null.
		if(certificate != null){
			try{
				this.load(certificate.getEncoded(), Recipient.DER_ENCODING);
			}catch(CertificateEncodingException cee){
				
			}catch(X509Exception x509e){
				
			}//catch
		}//if
		
	}//cons
	
	public Recipient(byte[] bytes, int encoding){

		try{
		this.load(bytes, encoding);
		}catch(X509Exception x509e){
		x509e.printStackTrace();
		}//catch
	}//cons
	
	
	public X509CertificateImpl getCertificate(){
		return this.certificate;
	}//getCertificate

	public String getBase64Certificate(){
		return this.base64Certificate;
	}//getBase64Certificate
	
	public String getRecipientId(){
		return this.recipientId;
	}//getRecipientId

	/**
	 * Two recipients are equal when their ids match, ignoring case.
	 */
	public boolean equals(Object recipient){
		return ((Recipient)recipient).getRecipientId().equalsIgnoreCase(this.recipientId);
	}//equals
	
	/** The recipient id is the Base64 encoded SHA1 digest of the certificate. */
	private void computeRecipientId(X509CertificateImpl certificate){
		
		MessageDigest sha1 = null;
		byte[] sha1Bytes;

		try{
			// Any failure, including an unavailable SHA1 algorithm, leaves recipientId null.
			sha1 = java.security.MessageDigest.getInstance("SHA1");
			sha1Bytes = sha1.digest(certificate.getEncoded());
			this.recipientId = new String(br.com.jalvalor.misc.Base64.base64Encode(sha1Bytes));
		}catch(Exception e){
	
		}//catch
		
	}//computeRecipientId
		
}
