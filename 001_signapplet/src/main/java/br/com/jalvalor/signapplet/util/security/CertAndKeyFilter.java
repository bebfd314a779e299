/*
 * Pairs each end-entity certificate in a KeyStore with the private key that belongs to it, and
 * returns the pairs as CertRef objects, optionally narrowed by the certificate's key-usage
 * extension. For PKCS#11 and PKCS#12 stores, doFilter walks the aliases and collects private keys
 * and certificate chains. It then proves each pairing with an encrypt/decrypt round trip in
 * matchKeys. The MSCAPI path instead takes each key entry's own chain without any key test. The
 * result of a full doFilter run is kept in static state shared by all instances (cachedRefs,
 * filterRead), so later calls only re-apply the key-usage filter. filterPKCS12 clears the flag on
 * every call; filterPKCS11 does not.
 */
package br.com.jalvalor.signapplet.util.security;

import br.com.jalvalor.jca.CryptoFactory;
import br.com.jalvalor.pkcs.pkcs11.provider.MultipleItemsException;
import br.com.jalvalor.pkix.x509.X509CertificateImpl;
import br.com.jalvalor.pkix.x509.X509Extensions;
import br.com.jalvalor.pkix.x509.X509Principal;
import br.com.jalvalor.pkix.x509.extns.X509BasicConstraintsExtension;
import br.com.jalvalor.pkix.x509.extns.X509KeyUsageExtension;
import br.com.jalvalor.signapplet.entity.CertRef;
import br.com.jalvalor.signapplet.entity.MSCAPICertRef;
import br.com.jalvalor.signapplet.util.logs.Logger;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;

/**
 * Classe que anexa uma keystore à um filtro de certificados.
 */
public class CertAndKeyFilter {
    /**
     * Store read by every filter method; it must already be loaded before any filter call.
     */
    private final KeyStore keyStore;
    /**
     * Provider name used to build the cipher for private keys in matchKeys, and recorded in every
     * CertRef produced.
     */
    private final String provider;
    
    /**
     * Usage codes passed as keyUsage to filterByKeyUsage. ALL_USE and CHALLENGE_RESPONSE_USE skip
     * filtering, SIGNATURE_USE needs digitalSignature, and any other value accepts
     * dataEncipherment, decipherOnly or encipherOnly.
     */
    public static int ALL_USE = 0;
    public static int CHALLENGE_RESPONSE_USE = 1;
    public static int SIGNATURE_USE = 2;
    public static int ENCRYPT_USE = 3;
    public static int DECRYPT_USE = 4;

    /**
     * Store kinds passed to doFilter; only PKCS12_TYPE changes its behaviour, adding chain
     * collection from key entries and de-duplication by issuer and serial.
     */
    public static int PKCS11_TYPE = 0;
    public static int PKCS12_TYPE = 1;
    public static int MSCAPI_TYPE = 2;
    /**
     * Matched pairs from the last full doFilter scan, shared by every instance whatever store it
     * wraps.
     */
    private static CertRef[] cachedRefs; 
    /**
     * While true, doFilter returns results built from cachedRefs instead of scanning the store
     * again.
     */
    public static boolean filterRead = false;

    
    
    public CertAndKeyFilter(KeyStore keyStore, String provider) {
        this.keyStore = keyStore;
        this.provider = provider;
    }
    
    /**
     * Leaves filterRead as it is, so a cached scan from an earlier call is reused. Any Throwable
     * is printed, then replaced by a generic exception that has no cause attached.
     */
    public CertRef[] filterPKCS11(CertificateFilter filter, int keyUsage, boolean utilizaLabel) throws CertAndKeyFilterException {
        
        try {
            return doFilter(filter, null, false, keyUsage, utilizaLabel, PKCS11_TYPE);
        } catch (Throwable tha) {
            tha.printStackTrace();
            throw new CertAndKeyFilterException("Error filtering certificates");
        }
    }
    
    /**
     * Clears the cache flag so the store is always rescanned. The password is passed to every
     * getKey call during the scan.
     */
    public CertRef[] filterPKCS12(CertificateFilter filter, char[] password, int keyUsage) throws CertAndKeyFilterException {
        filterRead=false;
        try {
            return doFilter(filter, password, true, keyUsage, false, PKCS12_TYPE);
        } catch (Throwable tha) {
            throw new CertAndKeyFilterException("Error filtering certificates");
        }
    }

    /**
     * Bypasses doFilter and the static cache. Each key entry whose leaf certificate is not a CA
     * becomes a ref with no key round-trip test, and the result is then narrowed by key usage.
     */
    public CertRef[] filterMSCAPI(CertificateFilter filter, int keyUsage) throws CertAndKeyFilterException {
        try {
            java.util.Enumeration keys = keyStore.aliases();
            java.util.ArrayList refList = new java.util.ArrayList();
            while (keys.hasMoreElements()) {
                String chave = (String) keys.nextElement();
                if (keyStore.isKeyEntry(chave)) {
                    Certificate[] certChainTmp = keyStore.getCertificateChain(chave);
                    X509CertificateImpl[] certChain =
                        new X509CertificateImpl[certChainTmp.length];
                    for (int i = 0; i < certChainTmp.length; i++) {
                        // Re-parses each chain certificate from its encoding, because the store
                        // may return a certificate type other than X509CertificateImpl.
                        certChain[i] = new X509CertificateImpl(certChainTmp[i].getEncoded());
                    }
                    X509CertificateImpl cert = certChain[0];
                    if (!isCaCertificate(cert))
                        refList.add(new MSCAPICertRef(certChain, chave, provider, keyStore));
                }
            }
            return filterByKeyUsage((MSCAPICertRef[]) refList.toArray(new MSCAPICertRef[0]), keyUsage);
        } catch (Throwable tha) {
            // Unlike the other entry points, the message of the original throwable is kept.
            throw new CertAndKeyFilterException(tha.getLocalizedMessage());
        }

    }

    /**
     * Reports whether the two keys form a pair. It encrypts the challenge with the private key and
     * decrypts the result with the public key; if any step throws, it tries the reverse direction.
     * The result is true only when the recovered bytes, read as strings in the default charset,
     * equal the challenge.
     */
    private boolean matchKeys(PublicKey pub, PrivateKey priv, byte[] challenge, String provPriv, String provPub) {
        try {
            Cipher cipher = CryptoFactory.getFactory().createCipher(priv.getAlgorithm(), provPriv);
            cipher.init(Cipher.ENCRYPT_MODE, priv);
            byte[] response = cipher.doFinal(challenge);

            Cipher cipher2 = CryptoFactory.getFactory().createCipher(pub.getAlgorithm(), provPub);
            cipher2.init(Cipher.DECRYPT_MODE, pub);
            byte[] dechallenge = cipher2.doFinal(response);
            if (new String(dechallenge).equals(new String(challenge))) {
                return true;
            } else {
                return false;
            }
        } catch (Throwable tha) {
            // Fallback direction for ciphers that refuse encryption with a private key. Any
            // failure here counts as no match rather than an error.
            try {
                Cipher cipher = CryptoFactory.getFactory().createCipher(pub.getAlgorithm(), provPub);
                cipher.init(Cipher.ENCRYPT_MODE, pub);
                byte[] response = cipher.doFinal(challenge);

                Cipher cipher2 = CryptoFactory.getFactory().createCipher(priv.getAlgorithm(), provPriv);
                cipher2.init(Cipher.DECRYPT_MODE, priv);
                byte[] dechallenge = cipher2.doFinal(response);
                if (new String(dechallenge).equals(new String(challenge))) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable tha2) {
                return false;
            }
        }
    }
    
    /**
     * Rebuilds a lookup alias from the alias's "name:value" tokens. For example,
     * "label:A,id:01,type:private" gives "label:A,id:01,type:private" when utilizaLabel is true,
     * and "label:A,type:private" when it is false. An alias with none of these tokens is returned
     * unchanged.
     */
    private String buildLabel(String alias, boolean utilizaLabel) {
        String ret = "";
        if (containsAttribute("label", alias)) {
            ret = ret + extractAttribute("label", alias);
        }
        if (containsAttribute("id", alias)) {
            if (utilizaLabel) {
                if (ret.equals("")){
                    ret = ret + extractAttribute("id", alias);
                } else {
                    ret = ret + "," + extractAttribute("id", alias);
                }
            }
        }
        if (containsAttribute("type", alias)) {
            if (ret.equals("")){
                ret = ret + extractAttribute("type", alias);
            } else {
                ret = ret + "," + extractAttribute("type", alias);
            }
        }
        if (ret.equals("")){
            return alias;
        } else {
            return ret;
        }
    }

    /**
     * Returns the whole "attr:value" token up to the next comma, prefix included. For example,
     * "type" in "label:A,type:private" gives "type:private". Null means the attribute is absent.
     */
    private String extractAttribute(String attr, String alias) {
        int labelPosition = alias.indexOf(attr + ":");
        if (labelPosition == -1) {
            return null;
        }
        StringTokenizer tokenizer =
            new StringTokenizer(alias.substring(labelPosition), ",");
        return tokenizer.nextToken();
    }

    private boolean containsAttribute(String attribute, String alias) {
        if (alias.indexOf(attribute + ":") == -1) {
            return false;
        }
        return true;
    }

    /**
     * Null input is returned as null, and a one-element list is returned unfiltered. A certificate
     * without a key-usage extension is always kept. If no certificate survives, the whole input is
     * returned, so a non-empty input never yields an empty result.
     */
    private CertRef[] filterByKeyUsage(CertRef[] certRefList, int keyUsage) {
        if (certRefList == null) {
            return null;
        }
        if (certRefList.length == 1) {
            return certRefList;
        }
        if ((keyUsage == CHALLENGE_RESPONSE_USE) || (keyUsage == ALL_USE)) {
            return certRefList;
        }
        ArrayList refList = new ArrayList();
        X509Extensions ext;
        X509KeyUsageExtension kuExt;
        for (int i = 0; i < certRefList.length; i++) {
            ext = ((X509CertificateImpl) certRefList[i].getCert()).getExtensions();
            if (ext.hasExtension(X509KeyUsageExtension.OID)) {
                kuExt = (X509KeyUsageExtension) ext.getExtension(X509KeyUsageExtension.OID);
                if (keyUsage == SIGNATURE_USE) {
                    if (kuExt.isDigitalSignature())
                        refList.add(certRefList[i]);
                    else
                        continue;
                } else { /*decryption or encryption*/
                    if (kuExt.isDataEncipherment())
                        refList.add(certRefList[i]);
                    else if (kuExt.isDecipherOnly())
                        refList.add(certRefList[i]);
                    else if (kuExt.isEncipherOnly())
                        refList.add(certRefList[i]);
                    else
                        continue;
                }
            } else {
                refList.add(certRefList[i]);
            }
        }
        CertRef[] ret = (CertRef[]) refList.toArray(new CertRef[0]);
        if (ret == null || ret.length == 0) {
            return certRefList;
        }
        return ret;
    }

    /**
     * True only when the BasicConstraints extension is present and has cA set; a certificate with
     * no extensions counts as end-entity.
     */
    private boolean isCaCertificate(X509CertificateImpl cert) {
        X509Extensions ext = cert.getExtensions();
        if (ext != null && ext.hasExtension(X509BasicConstraintsExtension.OID)) {
            X509BasicConstraintsExtension bsExt =
                (X509BasicConstraintsExtension) ext.getExtension(X509BasicConstraintsExtension.OID);
            return bsExt.isCa();
        }
        return false;
    }

    private CertRef[] doFilter(CertificateFilter filter, char[] password, boolean isPkcs12KeyStore, int keyUsage, boolean utilizaLabel, int keyStoreType)
    throws GeneralSecurityException {

    	/*Logger para erros do doFilter*/
		Logger logger = Logger.getInstance();
		logger.insertLog(this, "Inicio do doFilter");
    	
    	// The scan and key matching run only when no cached result exists; otherwise control goes
    	// straight to the key-usage filter.
    	if (!filterRead){
	        // Fixed 16-byte plaintext used for every key/certificate round-trip test.
	        String testMessage = "1234567890123456";
	        byte[] challenge = testMessage.getBytes();
	        PrivateKey privk;
	        java.util.ArrayList keyList = new java.util.ArrayList();
	        java.util.ArrayList certList = new java.util.ArrayList();
	
	        PublicKey pubk;
	        X509CertificateImpl userCert;
	        Certificate[] certChain;
	        // certAliasMap de-duplicates PKCS#12 chains by certificateId. numeroChaveMap remembers
	        // the last ",index:" suffix used for each label that matched several keys.
	        HashMap certAliasMap = new HashMap();
	        HashMap numeroChaveMap = new HashMap();
	        Enumeration keys = keyStore.aliases();
	        String key;
	        String finalKey;
	        Key chavePrivada;
	        String type;
	        int index;
	        int i = -1;

	        
	        logger.insertLog(this, "   Recupera enumeration com os aliases da keystore.");
	        
	        while (keys.hasMoreElements()) {
	        	
	        	i++;
	        	key = (String) keys.nextElement();
	        	logger.insertLog(this, "   alias("+i+"): " + key);
	            if (null == key) {
	                continue;
	            }
	            finalKey = buildLabel(key, utilizaLabel);
	            // The type token is read from the rebuilt label, so it is "type:private",
	            // "type:certificate" or null.
	            type = extractAttribute("type", finalKey);

	            // Because && binds tighter than ||, the entry is treated as a key when it is
	            // either typed private or reported as a key entry.
	            if (type != null && type.equalsIgnoreCase("type:private") || keyStore.isKeyEntry(finalKey)) { 
	            	
	                index = 0;
	                try {
	                    chavePrivada = keyStore.getKey(finalKey, password);
	                } catch (MultipleItemsException exc) {
	                    if (numeroChaveMap.containsKey(finalKey)) {
	                        index = ((Integer) numeroChaveMap.get(finalKey)).intValue() + 1;
	                    }
	                    key = finalKey + "," + "index:" + index;
	                    chavePrivada = keyStore.getKey(key, password);
	                    numeroChaveMap.put(finalKey, new Integer(index));
	                }
	                if (chavePrivada instanceof SecretKey) {
	                	// Secret keys are skipped with continue, which also skips the certificate
	                	// branch for this alias.
	                	continue;
	                }
	                if (chavePrivada instanceof PrivateKey) {
	                    privk = (PrivateKey) chavePrivada;
	                    keyList.add(privk);
	                }
	                
                    // For PKCS#12, chains are taken from key entries, with the same
                    // issuer-and-serial de-duplication as the certificate branch.
                    if (keyStoreType == PKCS12_TYPE) {
                    	
                        certChain = keyStore.getCertificateChain(finalKey);

                        if (null != certChain && certChain.length > 0) {
                            X509CertificateImpl x509Cert = (X509CertificateImpl) certChain[0];
                            String name = certificateId(x509Cert);
                            if (!certAliasMap.containsKey(name)) {
                                certAliasMap.put(name, name);
                                certList.add(certChain);
                            }
                        }
                    }
	            }

	            // Certificate entries contribute their chains. CA certificates are excluded, so
	            // only end-entity chains are ever matched against keys.
	            if (type != null && type.equalsIgnoreCase("type:certificate") || keyStore.isCertificateEntry(finalKey)) {
	                userCert = (X509CertificateImpl) keyStore.getCertificate(finalKey);
	                logger.insertLog(this, "   userCert: " + userCert);

	                if (!isCaCertificate(userCert)) {
	                    certChain = keyStore.getCertificateChain(finalKey);
	                    // Se o certchain estiver vazio e o userCert não for nulo, preenche o
	                    // certChain utilizando o userCert que contém o certificado encontrado.
	                    if (certChain == null || certChain.length == 0) {
	                        certChain = new Certificate[1];
	                        certChain[0] = userCert;
	                        if (certChain[0] == null) {
	                            continue;
	                        }
	                    }
	                    // Esta linha está aqui caso encontremos um PKCS12 pois não queremos que os
	                    // certificados venham repetidos. Então associamos a chave do cache ao
	                    // emissor + nserie. Caso contenha, não carregamos, senão carregamos.
	                    if (keyStoreType == PKCS12_TYPE) {
	                        X509CertificateImpl x509Cert = (X509CertificateImpl) certChain[0];
	                        String name = certificateId(x509Cert);
	                        if (!certAliasMap.containsKey(name)) {
	                            certAliasMap.put(name, name);
	                            certList.add(certChain);
	                        }
	                    } else{
	                        // Other store types add each chain without de-duplication.
	                        certList.add(certChain);
	                    }
	                }
	            }
	        }

	        logger.insertLog(this, "Efetua o match das chaves e certificados");
	        logger.insertLog(this, "   No Certificados: "+ certList.size());
	        logger.insertLog(this, "   No Chaves: "+keyList.size());
	        
	        Set certRefSet = new HashSet();
	        for (int certListIndex = 0; certListIndex < certList.size(); certListIndex++) {
	        	
	            certChain = (Certificate[]) certList.get(certListIndex);
	            userCert = (X509CertificateImpl) certChain[0];

	            logger.insertLog(this, "   Cert("+ certListIndex +"): "+ userCert.getSubject().getFirst(X509Principal.COMMON_NAME));
	            
	            pubk = userCert.getPublicKey();
	            // Each chain tries the keys still unmatched, in order. On the first match it
	            // builds a CertRef, removes that key so no later chain can claim it, and breaks;
	            // the break also keeps the removal from shifting the loop index.
	            for (int k = 0; k < keyList.size(); k++) {
	                privk = (PrivateKey) keyList.get(k);
	                logger.insertLog(this, "   \tChave("+ k +") - Testando match ");
	                if (matchKeys(pubk, privk, challenge, provider, "J128")) {
	    	            logger.insertLog(this, "   \tChave("+ k +") - Match OK ");
	                    X509CertificateImpl[] refCerts = new X509CertificateImpl[certChain.length];

	                    // Reuses the alias counter i, which is no longer needed once the alias
	                    // loop has ended.
	                    for (i = 0; i < refCerts.length; i++) {
	                        refCerts[i] = (X509CertificateImpl) certChain[i];
	                    }
	                    CertRef certRef = new CertRef(refCerts, privk, provider);
	                    certRefSet.add(certRef);

	                    keyList.remove(k);
	                    break;
	                }else{
	    	            logger.insertLog(this, "   \tChave("+ k +") - Match ERRO ");
	                }
	            }
	        }
	        CertRef[] refs = new CertRef[certRefSet.size()];
	        certRefSet.toArray(refs);
	        // Stores the matched pairs for all later calls until filterRead is cleared.
	        CertAndKeyFilter.cachedRefs=refs;
	        logger.insertLog(this, " \tCertRef[].length: "+refs.length);

	        filterRead=true;
    	}
    	
    	logger.insertLog(this, "checkKeyUsage(CertAndKeyFilter.refs, keyUsage");
        // The key-usage filter runs on every call, over the cached pairs.
        CertRef[] certRefList = filterByKeyUsage(CertAndKeyFilter.cachedRefs, keyUsage);
        logger.insertLog(this, "certRefList[].length: "+certRefList.length);
        return certRefList;
    }

    /**
     * Builds a de-duplication key from the issuer name and the decimal serial number. For example,
     * issuer "CN=CA" with serial 10 gives "CN=CA_SP_10".
     */
    private String certificateId(X509CertificateImpl certificate) {
        X509Principal principal = certificate.getIssuer();
        BigInteger serial = certificate.getSerialNumber();
        return principal.getName() + "_SP_" + serial.toString();
    }
}
