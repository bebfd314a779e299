/*
 * Wraps one certificate supplied at construction; no method reads it back.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

public class RecipientRecord{
   private X509CertificateImpl certificate;
   
   public RecipientRecord(X509CertificateImpl certificate) {
    super();
    this.certificate = certificate;
}
}//RecipientRecord
