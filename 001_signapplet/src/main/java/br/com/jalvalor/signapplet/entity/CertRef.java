/*
 * Holds a signing certificate chain with its private key and provider name, plus an optional
 * encryption chain that is set later. The leaf certificate of each chain is taken from index 0, so
 * the constructor and setEncryptCertChain both need a non-empty array. The two toString methods
 * build a nested, indented dump through one shared StringBuffer.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.PrivateKey;
import java.security.cert.Certificate;

public class CertRef{
	private X509CertificateImpl cert;
   private X509CertificateImpl[] certChain;
   
   private X509CertificateImpl encryptCert;
   private X509CertificateImpl[] encryptCertChain;
   
   private PrivateKey privateKey;
   
   private String provider;

   
   public CertRef(X509CertificateImpl[] certChain, PrivateKey privateKey, String provider){
      // An empty chain throws ArrayIndexOutOfBoundsException here. The encryption fields stay null
      // until setEncryptCertChain is called.
      this.cert = certChain[0];
      this.certChain = certChain;
      this.privateKey = privateKey;
      this.provider = provider;
   }//cons
   
   public Certificate getCert(){
   	return cert;
   }
   
   public Certificate getEncryptCert(){
   	return encryptCert;
   }
   
   public void setEncryptCertChain(X509CertificateImpl[] chain){
   	this.encryptCert = chain[0];
   	this.encryptCertChain = chain;
   }
   
   public X509CertificateImpl[] getCertChain(){
   	return certChain;
   }
   
   public PrivateKey getPrivateKey(){
   	return privateKey;
   }
   
   public String getProvider(){
   	return provider;
   }
   
   /**
    * Appends to sb instead of returning a string, so a caller can embed this dump in a larger one
    * at a deeper offset. The leaf certificate appears twice, once alone and again as chain element
    * 0.
    */
   public void toString(StringBuffer sb, String offset) {
       sb.append("\n").append(offset).append("[CertRef\n");
       sb.append(offset).append("\tprovider:").append(provider).append("\n");
       sb.append(offset).append("\tprivate key:").append(privateKey).append("\n");
       sb.append(offset).append("\tcert:");
       cert.toString(sb,offset+"\t\t");
       
       sb.append(offset).append("\tcertChain:");
       for (int i=0; i<certChain.length; i++)
           certChain[i].toString(sb,offset+"\t\t");
       
       sb.append("\n").append(offset).append("]");
   }
   
   public String toString() {
       StringBuffer sb = new StringBuffer();
       toString(sb,"");
       return sb.toString();
   }
   
   
    /**
     * Get encryption certificate chain
     * @return encryption certificate chain
     */
    public X509CertificateImpl[] getEncryptCertChain() {
        return encryptCertChain;
    }

}//CertRef
