/* Stand-in for the SDK's EnvelopedMessageInterface. */
package br.com.jalvalor.pkcs.pkcs7;

import br.com.jalvalor.pkix.x509.X509Exception;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.spec.AlgorithmParameterSpec;
import java.util.List;

import javax.crypto.SecretKey;

public interface EnvelopedMessageInterface {

	void setContentEncryption(String algorithm, SecretKey key, AlgorithmParameterSpec params)
			throws NoSuchAlgorithmException, X509Exception;

	boolean hasRecipientInformation(RecipientInformation recipient);

	void addRecipient(RecipientInformation recipient) throws X509Exception;

	List getRecipientInformations();

	void decrypt(Principal issuer, BigInteger serial, PrivateKey key, PKCS7ProviderConfiguration configuration)
			throws GeneralSecurityException;
}
