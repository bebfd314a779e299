/*
 * Keeps the applet's key-store settings as five name/value/object entries and moves them to and
 * from a user preferences node. A single lazily created instance is shared. loadPreferences or
 * saveTokenOnlyPreferences must run first, because they bind the node that savePreferences and
 * getEncoded write to or export. Getters and setters go through getConfiguration and
 * setConfiguration, which pick a field by name, and each setter replaces the whole Configuration.
 * loadPreferences checks what it reads and throws InvalidConfigurationException on missing or
 * unsupported entries.
 */
package br.com.jalvalor.signapplet.entity;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.signapplet.exception.InvalidConfigurationException;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.libs.DownloadLibs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;


public class ConfigurationManager{

    /**
     * Resolved from the resource bundle once, when the class loads. setPKCS11Model,
     * loadPreferences and saveTokenOnlyPreferences look up the same key again instead of using
     * this constant.
     */
    public static final String AUTOMATIC = AppletResourceBundle.getInstance().getString("AUTOMATIC");
    
	private static ConfigurationManager instance;
    
	/**
	 * Child node opened under the preferences root that is passed to loadPreferences or
	 * saveTokenOnlyPreferences.
	 */
	private String nodeName = "geral";
   /**
    * Null until one of those two methods has run.
    */
   private Preferences node;
   
   /**
    * Self encryption preferences
    */
   private Configuration selfEncryption = new Configuration("selfEncryption", "false", new Boolean(false));
   /**
    * Key store preferences
    */
   private Configuration keyStoreType = new Configuration("keyStoreType", "2", new Integer(2));
   
   
   /**
    * Config PKCS#12 file
    */
   private Configuration pkcs12FilenameSign = new Configuration("pkcs12FilenameSign", "", new File(""));
   /**
    * Both PKCS#12 defaults hold an empty path, and new File("") wraps that same empty path as the
    * object.
    */
   private Configuration pkcs12FilenameEncrypt = new Configuration("pkcs12FilenameEncrypt", "", new File(""));

   /**
    * Config PKCS#11 "smart card"
    */
   private Configuration pkcs11Model = new Configuration("pkcs11Model", "", null);


   /**
    * Creates the instance on the first call and returns that same one on every later call.
    */
   public static ConfigurationManager getInstance() {
      if(instance == null){
    	  instance = new ConfigurationManager();
         
      }//if
      return instance;
   }//getInstance
   
   private ConfigurationManager() {
      super();
   }
   
   /**
    * @return the key store type
    */
   public int getKeyStoreType() {
      // Parses the string value rather than reading the Integer object; for example, after
      // setKeyStoreType(3) the value "3" gives 3.
      return Integer.parseInt(getConfiguration("keyStoreType").getValue()); 
   }//getKeyStoreType

   public void setKeyStoreType(int keyStoreType) {
	   this.setConfiguration(new Configuration("keyStoreType", Integer.toString(keyStoreType), new Integer(keyStoreType)));
   }//setKeyStoreType
   
   /**
    * @return the PKCS#12 file name used for signing
    */
   public String getPKCS12FileNameSign() {
      // getInstance() returns this same shared instance once it exists, so this reads the same
      // field as a direct call would.
      return getInstance().getConfiguration("pkcs12FilenameSign").getValue();
   }//getPKCS12FileName
   
   public String getPKCS12FileNameEncrypt() {
       return getInstance().getConfiguration("pkcs12FilenameEncrypt").getValue();
   }//getPKCS12FileName

   public void setPKCS12FileNameSign(String pkcs12Filename) {
      this.setConfiguration(new Configuration("pkcs12FilenameSign", pkcs12Filename, new File(pkcs12Filename)));
   }//setPKCS12Path

   public void setPKCS12FileNameEncrypt(String pkcs12Filename) {
       this.setConfiguration(new Configuration("pkcs12FilenameEncrypt", pkcs12Filename, new File(pkcs12Filename)));
   }//setPKCS12Path
   
   public String getPKCS11Model(){
      return getInstance().getConfiguration("pkcs11Model").getValue();
   }//getPKCS11Model
   public void setPKCS11Model(String pkcs11Model){
	   // A null or empty model is stored as the localized AUTOMATIC text, which is used both as
	   // the value and as the object.
	   if(pkcs11Model == null || pkcs11Model.length() == 0){
	      pkcs11Model = AppletResourceBundle.getInstance().getString("AUTOMATIC");
	   }//if
   setConfiguration(new Configuration("pkcs11Model", pkcs11Model, pkcs11Model));
   }//setPKCS11Model
 
   
   /**
    * @return whether self encryption is enabled
    */
   public boolean isSelfEncryption() {
      // Reads the Boolean object rather than the string. Every path that sets selfEncryption
      // stores a Boolean there, so the cast holds.
      return ((Boolean)getInstance().getConfiguration("selfEncryption").getObject()).booleanValue();
   }//isSelfEncryption

   /**
    * @param selfEncryption the selfEncryption to set
    */
   public void setSelfEncryption(boolean selfEncryption) {
	   setConfiguration(new Configuration("selfEncryption", Boolean.toString(selfEncryption), new Boolean(selfEncryption)));
   }//setSelfEncryption
   
   
   /**
    * Maps a key name to its field. An unknown name returns null.
    */
   private Configuration getConfiguration(String pName){
   	Configuration config = null;
   	if("keyStoreType".equals(pName)){
   		config = this.keyStoreType;
        } else if("pkcs12FilenameSign".equals(pName)){
        	config = this.pkcs12FilenameSign;
        } else if("pkcs12FilenameEncrypt".equals(pName)){
            config = this.pkcs12FilenameEncrypt;
   	} else if("pkcs11Model".equals(pName)){
   		config = this.pkcs11Model;
   	} else if("selfEncryption".equals(pName)){
   		config = this.selfEncryption;
   	}//if
   	return config;
   }//getConfiguration
   
   /**
    * Replaces the field whose name matches pConfig's name. A configuration with any other name has
    * no effect.
    */
   private void setConfiguration(Configuration pConfig){
   	if("keyStoreType".equals(pConfig.getName())){
   		keyStoreType = pConfig;
   	} else if("pkcs12FilenameSign".equals(pConfig.getName())){
   		pkcs12FilenameSign = pConfig;
   	} else if("pkcs12FilenameEncrypt".equals(pConfig.getName())){
        pkcs12FilenameEncrypt = pConfig;
   	} else if("pkcs11Model".equals(pConfig.getName())){
   		pkcs11Model = pConfig;
   	} else if("selfEncryption".equals(pConfig.getName())){
   		selfEncryption =  pConfig;
   	}//if
   }//setConfiguration
   
   /**
    * Load configuration
    *
    */
   public void loadPreferences(Preferences userPrefsRoot, boolean failIfUndefined) throws InvalidConfigurationException{
      // Binds the node that savePreferences and getEncoded use later; this happens before anything
      // is read.
      this.node = userPrefsRoot.node(this.nodeName);
      
      Preferences tempNode = this.node;
      
      ResourceBundle bundle = AppletResourceBundle.getInstance();
      
      Integer ktype = new Integer(2);
      
      // Because these two are reset before any reading, a load that throws early still leaves type
      // 2 and self encryption false in memory.
      this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
      this.selfEncryption = new Configuration("selfEncryption", new Boolean(false).toString(), new Boolean(false));
      
      int keyStoreType;
      Boolean selfEncryption;
      
      try {
         // An empty node means nothing has been saved yet. With failIfUndefined false this is an
         // error. With it true, defaults are written: type 3 on Windows, otherwise type 2 with the
         // AUTOMATIC model. The PKCS#12 fields keep whatever they already held.
         if (tempNode.keys().length == 0) {
            
            if (!failIfUndefined)
                throw new InvalidConfigurationException();
                
            if(DownloadLibs.isWindows()){
            	ktype = new Integer(3);
            }
            else{
            this.pkcs11Model = new Configuration("pkcs11Model", bundle.getString("AUTOMATIC"), null); 
            }
            this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
            // Writing here means the getInt below reads the value just stored rather than its
            // fallback.
            savePreferences();
         }//if
         
      } catch (BackingStoreException bse){
          throw new InvalidConfigurationException(bse);
      }

      // A missing or non-integer entry falls back to 2.
      keyStoreType = tempNode.getInt("keyStoreType", 2);

      // When failIfUndefined is false, only type 2 is accepted, even when it was read from saved
      // preferences.
      if(!failIfUndefined){
    	  if(keyStoreType != 2){
    		  throw new InvalidConfigurationException();
    	  }
      }
      
      selfEncryption = new Boolean(tempNode.getBoolean("selfEncryption", false));
      this.selfEncryption = new Configuration("selfEncryption", selfEncryption.toString(), selfEncryption);

      // Each accepted type rebuilds keyStoreType. Type 1 needs a saved pkcs11Model, type 2 needs
      // both PKCS#12 paths, and type 3 needs nothing more. Any other value throws with the
      // INVALID_PKCS message.
      switch (keyStoreType) {
         case 1:
        	ktype = new Integer(1);
            this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
        	 
             String pkcs11model = tempNode.get("pkcs11Model", null);
             if(pkcs11model == null){
            	 throw new InvalidConfigurationException(new Exception(bundle.getString("NON_DEFINED_SMARTCARD_MODEL")));
             }//if
             
             this.pkcs11Model = null;
             try {
                 // The saved model text is kept with a null object.
                 this.pkcs11Model = new Configuration("pkcs11Model", pkcs11model, null);
             }catch(UnsatisfiedLinkError ule){}

             if(this.pkcs11Model == null){
            	 throw new InvalidConfigurationException(new Exception(bundle.getString("LIBRARY_NOT_LOADED")));
             }
            break;
         case 3:
        	ktype = new Integer(3);
            this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
         	
        	 break;
        	 
         case 2:
        	ktype = new Integer(2);
            this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
            String path = tempNode.get("pkcs12FilenameSign", null);
            String path2 = tempNode.get("pkcs12FilenameEncrypt", null);

            File file = null;
            
            // A missing sign path throws before the encrypt path is checked. Stored paths are made
            // absolute, so an empty saved path becomes the current working directory.
            if(path == null){
               throw new InvalidConfigurationException(new Exception(bundle.getString("EMPTY_PKCS12_FILENAME")));
            }else{
            file = new File(path);
            this.pkcs12FilenameSign = new Configuration("pkcs12FilenameSign", file.getAbsolutePath(), file);
            }//if

            if(path2 == null){
               throw new InvalidConfigurationException(new Exception(bundle.getString("EMPTY_PKCS12_FILENAME")));
            }else{
                file = new File(path2);
                this.pkcs12FilenameEncrypt = new Configuration("pkcs12FilenameEncrypt", file.getAbsolutePath(), file); 
            }//if
            
            
            break;
         default:
            throw new InvalidConfigurationException(new Exception(bundle.getString("INVALID_PKCS")));
      }//switch
   }//loadPreferences
   
   /**
    * Writes each entry's string value under its name in the bound node and skips any null entry.
    * The node must already be set by a load or a token-only save.
    */
   public void savePreferences(){
   node.put(this.keyStoreType.getName(), this.keyStoreType.getValue());
   node.put(this.selfEncryption.getName(), this.selfEncryption.getValue());
   
   if(this.pkcs12FilenameSign != null){
   node.put(this.pkcs12FilenameSign.getName(), this.pkcs12FilenameSign.getValue());
   }
   
   if(this.pkcs12FilenameEncrypt != null){
       node.put(this.pkcs12FilenameEncrypt.getName(), this.pkcs12FilenameEncrypt.getValue());
   }
   
   if(this.pkcs11Model != null){
   node.put(this.pkcs11Model.getName(), this.pkcs11Model.getValue());
   }
   
   }//savePreferences
   
   /**
    * Rebinds the node and overwrites all five entries with type 1, self encryption false, the
    * AUTOMATIC model and empty PKCS#12 paths. The in-memory fields are updated to match.
    */
   public void saveTokenOnlyPreferences(Preferences userPrefsRoot) {



      this.node = userPrefsRoot.node(this.nodeName);
      // Save keystore type    
      Preferences tempNode = this.node;

      Integer ktype = new Integer(1);
      
      this.keyStoreType = new Configuration("keyStoreType", ktype.toString(), ktype);
      tempNode.put(this.keyStoreType.getName(), this.keyStoreType.getValue());

      // Self encrypted
      this.selfEncryption = new Configuration("selfEncryption", new Boolean(false).toString(), new Boolean(false));
      tempNode.put(this.selfEncryption.getName(), this.selfEncryption.getValue());

       
             ResourceBundle bundle = AppletResourceBundle.getInstance();
             // The model object is null here, unlike in setPKCS11Model, which stores the text as
             // the object as well.
             this.pkcs11Model = new Configuration("pkcs11Model", bundle.getString("AUTOMATIC"), null);

             this.pkcs12FilenameSign = new Configuration("pkcs12FilenameSign", "", new File(""));
             this.pkcs12FilenameEncrypt = new Configuration("pkcs12FilenameEncrypt", "", new File(""));
             
             
      tempNode.put(this.pkcs12FilenameSign.getName(), this.pkcs12FilenameSign.getValue());
      tempNode.put(this.pkcs12FilenameEncrypt.getName(), this.pkcs12FilenameEncrypt.getValue());

      tempNode.put(this.pkcs11Model.getName(), this.pkcs11Model.getValue());

   }//saveTokenOnlyPreferences
   
   /**
    * Gets encoded preferences
    * 
    * @return encoded preferences
    */
   public String getEncoded(){
   	String encodedPrefs;
   	
   	ByteArrayOutputStream baos = new ByteArrayOutputStream();
   	
   	try { 
         // exportSubtree writes the node and its children into baos as a preferences XML document.
         node.exportSubtree(baos); 
      } catch (IOException ioe) { 
    	  
      } catch (BackingStoreException bse) { 
    	  // A backing-store failure returns null. After an IOException, whatever already reached
    	  // baos is still encoded.
    	  return null;
      }
   
   	String sPrefs = baos.toString();
   	
   	// The export is turned to bytes with the platform default charset.
   	encodedPrefs = new String(Base64.base64Encode(sPrefs.getBytes()));
   	
   	return encodedPrefs;
   }
   
}//ConfigurationManager
