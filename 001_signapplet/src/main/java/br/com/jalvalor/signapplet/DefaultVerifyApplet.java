package br.com.jalvalor.signapplet;

import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.exception.VerifiableRecordException;
import br.com.jalvalor.signapplet.gui.VerifyGUIPrincipal;
import br.com.jalvalor.signapplet.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.signapplet.gui.interfaces.VerifyAndDecryptGUI;
import br.com.jalvalor.signapplet.interfaces.ParamFactory;
import br.com.jalvalor.signapplet.interfaces.TabFactory;
import br.com.jalvalor.signapplet.iteration.AbstractIterationController;
import br.com.jalvalor.signapplet.iteration.VerifyIterationController;
import br.com.jalvalor.signapplet.util.param.Parameters;
import br.com.jalvalor.signapplet.util.param.VerifyParamFactory;

import java.security.AccessController;
import java.security.PrivilegedAction;

import javax.swing.JPanel;

/**
 * Verify-mode applet: it supplies the verify factories, controller and panel, and exposes entry
 * points that run the controller inside privileged blocks.
 */
public class DefaultVerifyApplet extends AbstractApplet{
   
   /**
    * Serialization UID
    */
   private static final long serialVersionUID = 1L;

	/* envelope status codes */
	public final static int OK_CODE = 0;
	public final static int ERROR_CODE = 1;
	/**
	 * These match the 0, 1 and 2 status values documented on getEnvelopeStatus.
	 */
	public final static int NOT_VERIFIED_CODE = 2;
   

   /** Iteration controller */
   private AbstractIterationController controller;

   /**
    * @return The parameter factory used by the verify applet.
    */
   protected ParamFactory getParamFactory(){
      return new VerifyParamFactory();
   }   

   /**
    * @return The tab factory used by the verify applet.
    */
   protected TabFactory getTabFactory() throws NoParameterException, InvalidParameterException{
      return new DefaultTabFactory();
   }   
   
   /**
    * Lazily creates the verify iteration controller.
    * 
    * @return The iteration controller
    */
   protected AbstractIterationController getIterationController(){
      // Created on the first call and reused afterwards, so every entry point below acts on the
      // same controller and its records.
      if(controller == null){
         controller = new VerifyIterationController(this);
      }//if
      return controller;
   }//getIterationController

   /**
    * @return The main verify panel.
    */
   protected JPanel getGuiPrincipal(AbstractIterationController controller, Parameters parameters){
      // The cast throws ClassCastException unless the controller passed in is a
      // VerifyIterationController.
      JPanel guiPrincipal = new VerifyGUIPrincipal((VerifyIterationController)controller, parameters);
      return guiPrincipal;
   }

   /**
    * Performs the actual verification.
    * 
    * @throws NoParameterException
    * @throws InvalidParameterException
    */
   public void decodeMarkedDocuments() throws NoParameterException, InvalidParameterException{
       // doPrivileged runs the block with the applet's own permissions even when the caller's
       // stack lacks them. A failure is thrown on to the caller. The record-change notification
       // fires only after verifyRecords returns normally.
       java.security.AccessController.doPrivileged(new PrivilegedAction(){
           public Object run(){
       try{
          ((VerifyIterationController)getIterationController()).verifyRecords(((VerifyAndDecryptGUI)guiPrincipal), true);
          ((VerifyAndDecryptGUI)guiPrincipal).notifyRecordChangeEvent();
       }catch(Throwable t){
          throw new RuntimeException(t);
       }//catch
       return null;
           }
       });
   }

   
   /**
    * 
    * @param verificationResponse
    * @throws NoParameterException
    * @throws InvalidParameterException
    */
   public void decodeDocument(final String verificationResponse) throws NoParameterException, InvalidParameterException{

       // Same privileged pattern, for one record checked against verificationResponse. Failures
       // are printed, not thrown, despite the declared exceptions.
       java.security.AccessController.doPrivileged(new PrivilegedAction(){
           
           public Object run(){
       try{
          ((VerifyIterationController)getIterationController()).verifyRecord(((VerifyAndDecryptGUI)guiPrincipal), true, verificationResponse);
          ((VerifyAndDecryptGUI)guiPrincipal).notifyRecordChangeEvent();
       }catch(Throwable t){
       	  t.printStackTrace();
       }//catch
       return null;
           }
       });
      
      
   }

   
   /**
    * Views a single associated document.
    * 
    * @param index
    * @throws NoParameterException
    * @throws InvalidParameterException
    */
   public void viewDocument(final int index) throws NoParameterException, InvalidParameterException{

       // index goes to viewRecord unchecked. Any failure is printed and swallowed.
       java.security.AccessController.doPrivileged(new PrivilegedAction(){
           
           public Object run(){
       try{
          ((VerifyIterationController)getIterationController()).viewRecord(index);
       }catch(Throwable t){
       	  t.printStackTrace();
       }//catch
       return null;
           }
       });

   }

   /**
    * Adds an envelope to the selected record.
    * 
    * @param index The index of the associated record to add the envelope
    * @param envelope The path of the envelope to be added
    * @throws VerifiableRecordException
    */
   public void addEnvelope(int index, String envelope) throws VerifiableRecordException{
      ((VerifyIterationController)getIterationController()).addEnvelope(envelope, index);
   }
   
   /**
    * Adds an envelope to the selected record.
    * 
    * @param envelope The path of the envelope to be added
    * @throws VerifiableRecordException
    */
   public void addEnvelope(String envelope) throws VerifiableRecordException{
      ((VerifyIterationController)getIterationController()).addEnvelope(envelope);
   }
   
   /**
    * Removes an envelope from a record.
    * 
    * @param index The index of the associated record.
    */
   public void removeEnvelope(int index){
      ((VerifyIterationController)getIterationController()).removeEnvelope(index);
   }
   
   /**
    * Removes all envelopes from the associated record.
    *
    */
   public void removeAllEnvelopes() {
      ((VerifyIterationController)getIterationController()).removeAllEnvelopes();
   }
   
   /**
    * Obtains the document contents of the selected record.
    * 
    * @return The document content of the selected record.
    */
   public String getContentStr(){
       // The no-argument form always reads record 0.
       return getContentStr(0);
   }
   
   /**
    *  
    * @param index
    * @return The document content of the record at the given index.
    */
   public String getContentStr(final int index) {
       // Returns null when reading the content stream fails with ByteSourceException.
       return (String) java.security.AccessController.doPrivileged(new PrivilegedAction(){
       public Object run(){
           try{
               ByteSourceStream br = ((VerifyIterationController)getIterationController()).getRecordContent(index).getReadStream();
               java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
               byte[] byteBuffer = new byte[4096];
               int nRead = 0;
               // A full 4096-byte read means more may follow. The first short read ends the loop,
               // and only its nRead bytes are appended. Example: 10000 bytes arrive as 4096, 4096,
               // then 1808.
               while ((nRead = br.readBytes(byteBuffer)) == byteBuffer.length){
               	   // The bytes are decoded once at the end, with the platform default charset, so a
               	   // character split between chunks stays whole.
               	   buffer.write(byteBuffer, 0, nRead);
               }//while
               if (nRead > 0){
               	   buffer.write(byteBuffer, 0, nRead);
               }//if
               return buffer.toString();
           }catch(ByteSourceException bse){
               return null;
           }//catch
       }
       });
   }

   /**
    * @throws NoParameterException
    * @throws InvalidParameterException
    */
   public void viewSignatures() throws NoParameterException, InvalidParameterException{
      // Always shows the signatures of record 0.
      viewSignatures(0);
   }
      
   /**
    * 
    * @param index
    * @throws NoParameterException
    * @throws InvalidParameterException
    */
   public void viewSignatures(final int index) throws NoParameterException, InvalidParameterException{
       // Privileged like the other entry points. Failures are printed and not rethrown.
       java.security.AccessController.doPrivileged(new PrivilegedAction(){
           
           public Object run(){
               try{
                  ((VerifyIterationController)getIterationController()).viewSignatures(((VerifyAndDecryptGUI)guiPrincipal), index);
               }catch(Throwable t){
               t.printStackTrace();
           }//catch
           return null;
       }
       });
   }//viewSignatures()
   
   /**
    * @param record The index of the associated record.
    * @return The status of the verification envelope of the selected record. 
    * The status values can be:
    *   0 OK;
    *   1 ERROR;
    *   2 NOT VERIFIED YET.    
    */
   public int getEnvelopeStatus(int record){
   	return ((VerifyIterationController)getIterationController()).getEnvelopeStatus(record);
   }
   
   /**
    * @param record The index of the associated record.
    * @return A string with the error message related to the verification envelope.
    */
   public String getEnvelopeMessageError(int record){
   	return ((VerifyIterationController)getIterationController()).getErrorMessage(record);
   }
   
   /**
    * Show the error message related to the verification envelope in a popup window.
    * @param record The index of the associated record.
    */
   public void showEnvelopeMessageError(int record){
   	((VerifyIterationController)getIterationController()).showEnvelopeStatus(record);
   }
   
    /** 
     * Returns the applet operational type
     * @return The applet operational type
     */
    public Integer getAppletType() {
        return VERIFY_APPLET_TYPE;
    }   
}//DefaultVerifyApplet
