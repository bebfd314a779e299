/*
 * Verifies and decrypts a batch of PKCS#7 records. decode parses each record's bytes through
 * Envelope and hands the message to processMessage. processMessage decrypts it with a private key
 * matched to a recipient, checks every signer's certificate by an HTTP POST to a configured URL or
 * by a lookup in caller-supplied verification data, verifies the signature, and fills a result
 * object that is stored back on the record. Key store contents and the password are loaded on
 * first need and kept in fields, so later records and later decode calls on the same instance
 * reuse them without prompting again.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.pkcs.pkcs7.CertificateContainerInterface;
import br.com.jalvalor.pkcs.pkcs7.EnvelopedMessageInterface;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ContainerMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7Message;
import br.com.jalvalor.pkcs.pkcs7.PKCS7MessageException;
import br.com.jalvalor.pkcs.pkcs7.PKCS7ProviderConfiguration;
import br.com.jalvalor.pkcs.pkcs7.PKCS7RawMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedAndEnvelopedMessage;
import br.com.jalvalor.pkcs.pkcs7.PKCS7SignedMessage;
import br.com.jalvalor.pkcs.pkcs7.RecipientInformation;
import br.com.jalvalor.pkcs.pkcs7.SignedMessageInterface;
import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.SigningTimeAttribute;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.CertificateSet;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.entity.RecipientRecord;
import br.com.jalvalor.signapplet.entity.SignerRecord;
import br.com.jalvalor.signapplet.entity.VerifiableAndDecryptableRecord;
import br.com.jalvalor.signapplet.entity.VerificationAndDecryptionResult;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamCertificateDateField;
import br.com.jalvalor.signapplet.util.param.ParamCertificateDateFormat;
import br.com.jalvalor.signapplet.util.param.ParamCertificateDateFormatField;
import br.com.jalvalor.signapplet.util.param.ParamCertificateField;
import br.com.jalvalor.signapplet.util.param.ParamCertificateVerifyURL;
import br.com.jalvalor.signapplet.util.param.ParamRecursiveDecode;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

public class DigitalVerificationAndDecryption
{
  /**
   * Holds the key store password from the prompt, or an empty array for a protected authentication
   * path; it is handed to Wiper.wipe before each decryption.
   */
  private char[] password;
  /**
   * Holds the configured key store kind: 1 selects PKCS#11, 2 PKCS#12 and 3 MSCAPI; any other
   * value loads no container and yields no key pairs.
   */
  private int keyStoreType;
  private KeyContainerPKCS11 pkcs11Container = null;
  private KeyContainerMSCAPI mscapiContainer = null;
  private KeyContainerPKCS12 pkcs12Container = null;
  /**
   * Replaced at the start of every decode call; for PKCS#11 and MSCAPI the decryption cipher
   * factory is copied into it only when keys are first loaded.
   */
  private PKCS7ProviderConfiguration providerConfiguration;
  /**
   * Set once loading completes; a password prompt that returns null leaves it false, so the next
   * encrypted message prompts again.
   */
  private boolean keysLoaded = false;
  /**
   * Holds the refs returned by every call after the first; it is never null once keysLoaded is
   * true.
   */
  private CertRef[] cachedRefs;

  public void decode(VerifiableAndDecryptableRecord[] records, DefaultProcessProgressModel model, String verificationData)
    throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException
  {
    this.providerConfiguration = new PKCS7ProviderConfiguration();

    ResourceBundle bundle = AppletResourceBundle.getInstance();
    int maxFileCount = records.length;

    // Progress runs from 0 to the record count and is set to i + 1 as each record starts.
    model.setProgressBarMode(ProcessProgressModel.DETERMINATE_MODE);
    model.getProgressBarModel().setMinimum(0);
    model.getProgressBarModel().setMaximum(maxFileCount);

    for (int i = 0; i < records.length; i++) {
      VerificationAndDecryptionResult res = new VerificationAndDecryptionResult();

      // For 3 records, the second iteration formats the message with 2 and 3.
      Object[] values = { new Integer(i + 1), new Integer(maxFileCount) };
      model.setStatusDescription(MessageFormat.format(bundle.getString("PROGRESS_MESSAGE"), values));
      model.getProgressBarModel().setValue(i + 1);

      PKCS7Message msg;
      try {
        ByteSource inputData = records[i].getEncoded();
        // Any failure of any type while reading or parsing is stored as a decryption error on this
        // record, and the loop moves to the next record.
        msg = new Envelope(Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE)).getSignedMessage(inputData);
      } catch (Throwable e) {
        res.setEncryptionException(KeyContainerException.createException(KeyContainerException.PKCS7_DECRYPTION_ERROR));
        records[i].setVerificationAndDecryptionResult(res);
        continue;
      }

      // Read once per record. Exceptions from processMessage are not caught here, so a thrown
      // KeyContainerException stops the whole batch.
      boolean recursiveDecode = ((Boolean)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamRecursiveDecode())).booleanValue();
      processMessage(msg, res, model, verificationData);

      // The recovered content is parsed again and processed into the same result object. Inner
      // signer records are appended, and the signed/encrypted flags and byte source then reflect
      // the inner message. If the content is not PKCS#7, the outer result stands.
      if (recursiveDecode && !res.hasEncryptionError() && !res.hasSignatureError()) {
        ByteSource source = res.getByteSource();
        try {
          PKCS7Message internalMsg = PKCS7Message.getInstance(source);
          processMessage(internalMsg, res, model, verificationData);
        }
        catch (GeneralSecurityException e)
        {
        }
      }
      records[i].setVerificationAndDecryptionResult(res);
    }

    // Progress switches back to indeterminate once every record has a result.
    model.setProgressBarMode(ProcessProgressModel.INDETERMINATE_MODE);
    model.setStatusDescription(bundle.getString("FINALIZING_SIGNATURE"));
  }

  /**
   * Posts the certificate and a date to the configured verification URL and returns the whole
   * response body as text. Any exception instead returns its message, or its toString when the
   * message is null. The caller treats that text as a failed check unless it starts with OK.
   */
  private String sendCertificateVerification(X509CertificateImpl cert, Date signingDate)
  {
    try
    {
      URL verificationURL = (URL)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamCertificateVerifyURL());
      String hexCert = new String(BaseConvertion.toHex(cert.getEncoded()));

      URLConnection con = verificationURL.openConnection();
      con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
      con.setDoOutput(true);
      con.setDoInput(true);
      con.setUseCaches(false);

      DataOutputStream output = new DataOutputStream(con.getOutputStream());

      String paramCertField = (String)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamCertificateField());
      String paramDateField = (String)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamCertificateDateField());
      String paramDateFormatField = (String)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamCertificateDateFormatField());
      String paramDateFormat = (String)Parameters.getInstance(AbstractApplet.VERIFY_APPLET_TYPE).getParameter(new ParamCertificateDateFormat());

      // The body is field=value pairs joined by '&' and written as is, e.g. certField=<hex of
      // encoded cert>&dateField=<date in pattern>&formatField=<pattern>, so the pattern itself is
      // sent as the third value.
      output.writeBytes(paramCertField + "=" + hexCert);

      String dateValue = new SimpleDateFormat(paramDateFormat).format(signingDate);
      output.writeBytes("&" + paramDateField + "=" + dateValue);

      output.writeBytes("&" + paramDateFormatField + "=" + paramDateFormat);

      output.flush();
      output.close();

      DataInputStream input = new DataInputStream(con.getInputStream());

      byte[] buffer = new byte[65536];
      String result = "";
      int r = 0;
      // read returns -1 at end of stream, which ends the loop; each chunk is decoded with the
      // platform default charset and appended.
      while (r >= 0) {
        r = input.read(buffer);
        if (r > 0) {
          result = result + new String(buffer, 0, r);
        }
      }
      return result;
    }
    catch (Exception e) {
      return e.getMessage() == null ? e.toString() : e.getMessage();
    }
  }

  /**
   * Loads the configured key store once and returns its key/certificate refs filtered for
   * decryption. It returns null only when the password prompt returns null, and does not cache
   * that outcome. A store with no suitable pairs yields an empty array.
   */
  private CertRef[] loadKeyAndCertificates(DefaultProcessProgressModel model, boolean isCertValidationRequired)
    throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException
  {
    if (this.keysLoaded){
    	return this.cachedRefs;
    }
    ResourceBundle bundle = AppletResourceBundle.getInstance();

    model.setStatusDescription(bundle.getString("LOADING_KEYSTORE"));

    this.keyStoreType = ConfigurationManager.getInstance().getKeyStoreType();

    switch (this.keyStoreType) {
    case 1:
      this.pkcs11Container = new KeyContainerPKCS11();
      // A protected authentication path uses an empty password instead of prompting.
      if (this.pkcs11Container.hasProtectedAuthenticationPath()) {
        this.password = new char[0];
      } else {
        GUIServices.getInstance().getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
        GUIServices.getInstance().getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
        this.password = GUIServices.getInstance().getKeyStorePassword().getPassword();
        if (this.password == null) {
          return null;
        }
      }
      this.pkcs11Container.load(this.password);
      break;
    case 2:
      this.pkcs12Container = new KeyContainerPKCS12();
      GUIServices.getInstance().getKeyStorePassword().setMessage(bundle.getString("KEY_STORE_PASSWORD_MESSAGE"));
      GUIServices.getInstance().getKeyStorePassword().setTitle(bundle.getString("KEY_STORE_PASSWORD"));
      this.password = GUIServices.getInstance().getKeyStorePassword().getPassword();
      if (this.password == null) {
        return null;
      }
      // The same password is passed twice to the PKCS#12 load.
      this.pkcs12Container.load(KeyMode.DECRYPT_MODE, this.password, this.password);
      break;
    case 3:
      this.mscapiContainer = new KeyContainerMSCAPI();
      // MSCAPI loads with a null password and shows no prompt.
      this.mscapiContainer.load(null);
    }

    CertRef[] refs = null;
    switch (this.keyStoreType) {
    case 1:
      refs = this.pkcs11Container.getKeyAndCertificateContainers(CertAndKeyFilter.DECRYPT_USE);
      // PKCS#11 and MSCAPI copy their decryption cipher factory into this instance's
      // configuration; the PKCS#12 branch leaves the configuration unchanged.
      this.providerConfiguration.setRecipeintInfoDecKeyCipherFactory(this.pkcs11Container.getPKCS7ProviderConfiguration().getRecipeintInfoDecKeyCipherFactory());
      break;
    case 2:
      refs = this.pkcs12Container.getKeyAndCertificateContainers(CertAndKeyFilter.DECRYPT_USE);
      break;
    case 3:
      refs = this.mscapiContainer.getKeyAndCertificateContainers(CertAndKeyFilter.DECRYPT_USE);
      this.providerConfiguration.setRecipeintInfoDecKeyCipherFactory(this.mscapiContainer.getPKCS7ProviderConfiguration().getRecipeintInfoDecKeyCipherFactory());
    }

    this.keysLoaded = true;
    // cached as returned, so a later file gets the same per-file error
    this.cachedRefs = refs == null ? new CertRef[0] : refs;

    if (refs == null) {
      return new CertRef[0];
    }

    return refs;
  }

  /**
   * Returns the first loaded ref whose certificate matches a recipient, checking recipients in
   * message order, or null when none matches. Map keys are the issuer DN string followed by the
   * decimal serial, e.g. issuer CN=A with serial 12 gives "CN=A12". When refs share a key, only
   * the last one is kept.
   */
  private CertRef findRecipientCert(PKCS7SignedAndEnvelopedMessage msg, CertRef[] refs)
  {
    Iterator it = msg.getRecipientInformations().iterator();
    HashMap map = new HashMap();
    for (int i = 0; i < refs.length; i++) {
      map.put(((X509CertificateImpl)refs[i].getCert()).getIssuerDN().toString() + ((X509CertificateImpl)refs[i].getCert()).getSerialNumber().toString(), refs[i]);
    }

    while (it.hasNext()) {
      RecipientInformation info = (RecipientInformation)it.next();
      Object ref = map.get(info.getIssuer().toString() + info.getSerialNumber().toString());
      if (ref != null) {
        return (CertRef)ref;
      }
    }
    return null;
  }

  /**
   * Fills the result for one message: it sets the signed/encrypted flags from the message type and
   * non-empty signer and recipient lists, decrypts when encrypted, checks each signer, and stores
   * the inner content bytes. A decryption problem returns early, so signers are not checked and no
   * byte source is set.
   */
  private void processMessage(PKCS7Message message, VerificationAndDecryptionResult result, DefaultProcessProgressModel model, String verificationData)
    throws KeyContainerException, UnsatisfiedLinkError, TokenNotPresentrException
  {
    boolean isSignedSuccessful = false;
    boolean isEncryptSuccessful = false;

    // Other message types set neither flag but still reach the content extraction at the end.
    if (message instanceof PKCS7SignedAndEnvelopedMessage) {
      List list = ((PKCS7SignedAndEnvelopedMessage)message).getRecipientInformations();
      if ((list != null) && (list.size() > 0)) {
        isEncryptSuccessful = true;
      }
      list = ((PKCS7SignedAndEnvelopedMessage)message).getSignerInformations();
      if ((list != null) && (list.size() > 0))
        isSignedSuccessful = true;
    }
    else if (message instanceof PKCS7SignedMessage) {
      List list = ((PKCS7SignedMessage)message).getSignerInformations();
      if ((list != null) && (list.size() > 0)) {
        isSignedSuccessful = true;
      }
    }
    result.setSigned(isSignedSuccessful);
    result.setEncrypted(isEncryptSuccessful);

    // Fetched before decryption; signer certificates are looked up in this set later.
    CertificateSet certs = ((CertificateContainerInterface)message).getCertificates();

    if (isEncryptSuccessful) {
      X509Certificate recipCert = null;
      RecipientRecord recipRec = null;
      CertRef[] contentRefs = null;
      CertRef contentRef = null;

      contentRefs = loadKeyAndCertificates(model, true);

      // A null return means the password prompt returned null; it is thrown here, which ends
      // decode. An empty array is only recorded on this message's result.
      if (contentRefs == null) {
        throw KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR);
      }

      if (contentRefs.length <= 0) {
        result.setEncryptionException(KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR));
        return;
      }

      contentRef = findRecipientCert((PKCS7SignedAndEnvelopedMessage)message, contentRefs);
      if (contentRef == null) {
        result.setEncryptionException(KeyContainerException.createException(KeyContainerException.NO_CERT_KEY_PAIR_IN_ENVELOPE));
        return;
      }
      recipRec = new RecipientRecord((X509CertificateImpl)contentRef.getCert());
      result.setRecipient(recipRec);

      recipCert = (X509Certificate)contentRef.getCert();
      Principal recipiendIssuer = recipCert.getIssuerDN();
      BigInteger recipientSerial = recipCert.getSerialNumber();
      PrivateKey recipientKey = contentRef.getPrivateKey();

      // The decrypt call does not take the password, and once keys are loaded later calls return
      // cached refs, so the password field is handed to Wiper.wipe here, before decryption.
      if (this.password != null) {
        Wiper.wipe(this.password);
      }
      try {
        ((EnvelopedMessageInterface)message).decrypt(recipiendIssuer, recipientSerial, recipientKey, this.providerConfiguration);
      }
      catch (PKCS7MessageException e) {
        result.setEncryptionException(KeyContainerException.createException(KeyContainerException.PKCS7_DECRYPTION_ERROR, e));
        return;
      }
      catch (GeneralSecurityException e) {
        result.setEncryptionException(KeyContainerException.createException(KeyContainerException.PKCS7_DECRYPTION_ERROR, e));
        return;
      }
    }

    if (isSignedSuccessful)
    {
      // Each signer is handled independently. A failing signer sets the message-level signature
      // error, while the remaining signers are still checked and recorded.
      List<SignerInformation> signers = ((SignedMessageInterface)message).getSignerInformations();
      for (SignerInformation info : signers)
      {
        // The certificate is matched by the signer's issuer and serial within the message's own
        // certificate set.
        X509CertificateImpl cert = (X509CertificateImpl)certs.getCertificate(info.getIssuer(), info.getSerialNumber());
        if (cert == null) {
          // a signer whose certificate is not in the message cannot be checked
          result.setSignatureException(KeyContainerException.createException(KeyContainerException.PKCS7_VERIFYING_ERROR));
          continue;
        }
        Date signingDate = null;

        AttributeList authAttrs = info.getAuthenticatedAttributes();
        if (authAttrs != null)
        {
          X509Attribute a = authAttrs.getAttribute(SigningTimeAttribute.OID);
          if (a != null) {
            signingDate = ((SigningTimeAttribute)a).getSigningTime();
          }
        }

        String returnedData = null;
        // Without verification data, the certificate is checked online at the signing time, or at
        // the current time when there is no signing-time attribute. Otherwise it is looked up in
        // the supplied data.
        if (verificationData == null)
        {
          if (signingDate != null)
            returnedData = sendCertificateVerification(cert, signingDate);
          else {
            returnedData = sendCertificateVerification(cert, new Date());
          }
        }
        else
          returnedData = findVerificationResult(cert, verificationData);

        SignerRecord rec = new SignerRecord(cert, info, signingDate);
        // Only a response starting with OK lets the cryptographic check run; any other text,
        // including an exception message or the lookup's not-found marker, becomes this signer's
        // error.
        if (!returnedData.startsWith("OK")) {
          rec.setSignatureException(new KeyContainerException(returnedData));
          result.setSignatureException(KeyContainerException.createException(KeyContainerException.PKCS7_VERIFYING_ERROR));
        } else {
          // The signature is verified with the certificate found above, and any failure marks both
          // the signer record and the result.
          try {
            ((SignedMessageInterface)message).verifySignature(cert);
          }
          catch (Throwable e) {
            result.setSignatureException(KeyContainerException.createException(KeyContainerException.PKCS7_VERIFYING_ERROR));
            rec.setSignatureException(KeyContainerException.createException(KeyContainerException.PKCS7_VERIFYING_ERROR));
          }
        }
        result.addSignerRecord(rec);
      }
    }

    // The sub-message is cast to a raw message, and its bytes become the result content that the
    // recursive pass in decode parses.
    ByteSource contentDigest = ((PKCS7RawMessage)((PKCS7ContainerMessage)message).getSubMessage()).getByteSource();
    result.setByteSource(contentDigest);
  }

  // Returns the validation value paired with the certificate's SHA1 hash in ';'-separated "key=value" data.
  private String findVerificationResult(X509CertificateImpl cert, String verificationData)
  {
    String hash = null;
    String validation = null;
    verificationData = verificationData.trim();
    int index = 0;
    int andPos = 0;
    int equPos = 0;

    String certHash = null;
    try {
      // The hash input is the issuer name followed by the decimal serial, encoded with the
      // platform default charset, hashed with SHA1 and hex-encoded. If SHA1 is unavailable,
      // certHash stays null and no entry can match.
      String iue = new StringBuffer().append(cert.getIssuer().getName()).append(cert.getSerialNumber().toString()).toString();
      certHash = BaseConvertion.toHex(MessageDigest.getInstance("SHA1").digest(iue.getBytes()));
    }
    catch (NoSuchAlgorithmException e)
    {
    }
    // Counts the values read for the current pair; after two, the pair's hash is compared and the
    // count restarts.
    int identifierParam = 0;
    // Trace for "hash=AB;validation=OK": the first pass finds '=' at 4 with no ';' before it, so
    // the key is "hash". The next '=' is at 18, and the ';' at 7 before it ends the value "AB".
    // The second pass reads the key "validation", finds no later '=', takes "OK" up to the end,
    // then compares AB with the certificate hash.
    while (index < verificationData.length()) {
      equPos = verificationData.indexOf('=', index);
      andPos = findSeparator(verificationData, equPos);
      String identifier;
      if (andPos == 0)
        identifier = verificationData.substring(andPos, equPos);
      else {
        identifier = verificationData.substring(andPos + 1, equPos);
      }

      int tempEquPos = verificationData.indexOf('=', equPos + 1);
      if (tempEquPos == -1) {
        andPos = verificationData.length();
      } else {
        andPos = findSeparator(verificationData, tempEquPos);
      }
      String tempData = verificationData.substring(equPos + 1, andPos);

      // Any key other than hash is taken as the validation value, so the two keys of a pair can
      // come in either order.
      if (identifier.equalsIgnoreCase("hash")) {
        hash = tempData;
      } else {
        validation = tempData;
      }

      index = andPos + 1;
      identifierParam++;
      if (identifierParam != 2)
        continue;
      if (hash.equalsIgnoreCase(certHash))
        return validation;
      identifierParam = 0;
    }

    // Returned when no pair matches, including for empty data; it does not start with OK, so the
    // signer is marked as failed.
    return "Nao Verificado";
  }

  /**
   * Returns the index of the last ';' before end, or 0 when there is none, which callers treat as
   * the start of the string; for "a=1;b=2" and end 5 it returns 3.
   */
  private int findSeparator(String data, int end) {
    for (int i = end - 1; i >= 0; i--) {
      if (data.substring(i, i + 1).equalsIgnoreCase(";"))
        return i;
    }
    return 0;
  }
}
