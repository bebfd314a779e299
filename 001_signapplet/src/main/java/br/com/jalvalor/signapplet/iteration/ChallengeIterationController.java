/*
 * Reads the challenge from the applet parameters and hands it to a ChallengeRespondent on a worker
 * thread, while the inherited progress window opens first and is closed by finishOperation.
 * generateResponse blocks until that thread ends, so getResponse and getCertificate are read after
 * it returns. Errors are shown inside respond and then dropped, so only cancellations and retry
 * requests reach finishOperation as failures.
 */
package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.misc.Base64;
import br.com.jalvalor.signapplet.AbstractApplet;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.KeyContainerException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.param.ParamChallenge;
import br.com.jalvalor.signapplet.util.param.Parameters;
import br.com.jalvalor.signapplet.util.security.ChallengeRespondent;

import java.security.cert.CertificateEncodingException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

public class ChallengeIterationController extends AbstractIterationController {

	/**
	 * Set by respond only on success; after a failure it keeps its earlier value, null at first.
	 */
	protected String base64Encode;
	
	protected ChallengeRespondent respondent;
	
	/**
	 * Constructor.
	 * 
	 * @param cr the respondent that answers the challenge
	 */
	public ChallengeIterationController(ChallengeRespondent cr) {
		super();
		respondent = cr;
	}
	
	public void generateResponse() {
		final ResourceBundle rb = AppletResourceBundle.getInstance();
		/* shows the progress window */
		super.startProgress(null, "", rb.getString("SIGNING_RECORDS"), rb.getString("WAIT_SIGNING_PROCESS"));

		// The worker is named after the calling thread plus "-signer", for example "main-signer".
		String threadName = Thread.currentThread().getName();
		Thread processThread = new Thread(
				new Runnable() {
					public void run() {
						String challenge = (String) Parameters.getInstance(AbstractApplet.CHALLENGE_APPLET_TYPE).getParameter(new ParamChallenge());
						OperationResultTransport ort;
						ort = respond(challenge);
						ChallengeIterationController.super.finishOperation(ort);
					}
				}
		, threadName + "-signer");
		processThread.start();
		try {
			// Blocks the caller until the worker has finished and the progress window is hidden;
			// an interrupt is swallowed and the method returns early.
			processThread.join();
		} catch (InterruptedException e) {}
	}
	
	/**
	 * Does all interaction required to generate a response to a challenge.
	 */
	protected OperationResultTransport respond(String challenge) {
		String message = null;
		boolean keystoreInvalid = false;
		Exception ex = null;
		ResourceBundle rb = AppletResourceBundle.getInstance();
		try {
			// The password dialog is parented to the progress window, so startProgress must have
			// run before respond.
			GUIServices.getInstance().getKeyStorePassword().setParent(this.processView);
			base64Encode = respondent.respondChallenge(challenge, processModel);

		} catch (KeyContainerException evt) {
			if (evt.isInvalidConfiguration()) {
				keystoreInvalid = true;
			}
			message = evt.getMessage();
			ex = evt;
		} 
		catch (CancelOptionException evt) {
			message = "Cancelado";
			ex = evt;
		} 
		catch (Throwable evt) {
			message = rb.getString("UNEXPECTED_EXCEPTION")
			+ "\n"
			+ evt.getMessage();
			// Any other failure is wrapped in a KeyContainerException carrying the
			// unexpected-error text plus the original message.
			ex = new KeyContainerException(message);
		}

		// Every catch branch sets message, so this block runs exactly when the respondent threw.
		if (message != null) {
			boolean showMessage = true;
			if (ex != null) {
				if (ex instanceof CancelOptionException) {
					showMessage = false;
				}
			}
			if (showMessage) {
				GUIServices.getInstance().getMessage().showMessageError(rb.getString("ERROR"), ex);
			}
			// Only a KeyContainerException flagged as invalid configuration asks; YES returns the
			// exception with retry set.
			if (keystoreInvalid) {
				// keystore may be invalid, ask the user
				int option = JOptionPane.showConfirmDialog(processView, rb
						.getString("INVALID_KEYSTORE_QUESTION"), rb
						.getString("ERROR"), JOptionPane.YES_NO_OPTION,
						JOptionPane.ERROR_MESSAGE);
				if (option == JOptionPane.YES_OPTION) {
					return new OperationResultTransport(ex, true);
				}
			}
			// the error was already shown to the user
			if (showMessage) {
				ex = null;				
			}
		}
		return new OperationResultTransport(ex, false);
	}
	
	public String getResponse(){
		return base64Encode;
	}
	
	public String getCertificate(){
		String certificateBase64String = null;
		
		try{
			// Null is returned when there is no respondent or certificate, or when encoding fails.
			if(respondent != null && respondent.getUserCert() != null) {
				byte certb[] = respondent.getUserCert().getEncoded();
				certificateBase64String = new String(Base64.base64Encode(certb));
			}
		} catch (CertificateEncodingException e) {
			//nop
		}
		
		return certificateBase64String;
	}	

	public int rowCount() {
		return 0;
	}
}
