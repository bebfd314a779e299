/* Stand-in for the SDK's SignedMessageInterface. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.X509CertificateImpl;

import java.security.GeneralSecurityException;
import java.util.List;

public interface SignedMessageInterface {

	boolean hasSignerInformation(SignerInformation signer);

	void addSignerInformation(SignerInformation signer);

	List getSignerInformations();

	/** Throws when the signature of the signer of that certificate is not valid. */
	void verifySignature(X509CertificateImpl certificate) throws GeneralSecurityException;
}
