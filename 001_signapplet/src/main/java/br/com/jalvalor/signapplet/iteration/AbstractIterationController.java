package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_1_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_2_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_3_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_4_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_5_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_6_OtherName;
import br.com.jalvalor.pkix.x509.icpbrasil.ICPBrasil_2_16_76_1_3_7_OtherName;
import br.com.jalvalor.pkix.x509.imp.X509OtherName;
import br.com.jalvalor.signapplet.entity.ConfigurationManager;
import br.com.jalvalor.signapplet.entity.OperationResult;
import br.com.jalvalor.signapplet.entity.RemoteRecord;
import br.com.jalvalor.signapplet.exception.CancelOptionException;
import br.com.jalvalor.signapplet.exception.InvalidConfigurationException;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.gui.interfaces.GeneralGUI;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.interfaces.TabFactory;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressModel;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressView;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.net.FileTransfer;
import br.com.jalvalor.signapplet.util.param.ParamConfigType;
import br.com.jalvalor.signapplet.util.param.ParamConfigURL;
import br.com.jalvalor.signapplet.util.param.ParamTokenOnly;
import br.com.jalvalor.signapplet.util.param.ParamUserID;
import br.com.jalvalor.signapplet.util.param.Parameters;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.prefs.InvalidPreferencesFormatException;
import java.util.prefs.Preferences;

import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Base class for the iterations between the GUI and the applet components.
 * 
 * @see ChallengeIterationController
 */
public abstract class AbstractIterationController {
	protected PseudoAppletInterface applet;
	protected GeneralGUI gui;
	protected String text;
	
	/**
	 * Table factory
	 * 
	 * @see TabFactory
	 */
	protected TabFactory tabFactory;

	/* parameters from the applet */
	protected Parameters parameters;

	/**
	 * Preferences from the user
	 * 
	 * @see Preferences
	 */
	protected Preferences preferences;

	/**
	 * If the controller loaded the preferences, this variable is true
	 */
	protected boolean loaded;
	
	/* these are used while the iteration is in place */
	protected DefaultProcessProgressModel processModel;
	protected ProcessProgressView processView;
	
	/** 
	 * Model for the process table
	 * 
	 * @see AbstractTableModel
	 */
	protected AbstractTableModel tableModel;

	/**
	 * Registers the ICP-Brasil other names and sets the applet.
	 * 
	 * @param appl the applet used to show documents and dialogs
	 */
	public void setApplet(PseudoAppletInterface appl) {
		// Other names are registered on every call and before the applet is stored. Each call maps
		// the ICP-Brasil other-name OIDs 2.16.76.1.3.1 to 2.16.76.1.3.7 to the class that parses
		// them.
		this.registerOtherNames();
		this.applet=appl;
	}
	public void goBrowserTo(URL url) {
		// The "_self" target replaces the current page. The applet must already be set by
		// setApplet, otherwise this throws NullPointerException.
		applet.showDocument(url, "_self");
	}
	public void registerOtherNames(){
	    X509OtherName.registerOtherName("2.16.76.1.3.1", ICPBrasil_2_16_76_1_3_1_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.2", ICPBrasil_2_16_76_1_3_2_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.3", ICPBrasil_2_16_76_1_3_3_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.4", ICPBrasil_2_16_76_1_3_4_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.5", ICPBrasil_2_16_76_1_3_5_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.6", ICPBrasil_2_16_76_1_3_6_OtherName.class);
	    X509OtherName.registerOtherName("2.16.76.1.3.7", ICPBrasil_2_16_76_1_3_7_OtherName.class);		
	}
	/**
	 * Opens a web browser to display the record.
	 * 
	 * @param record the record to view; an error is shown if it is null
	 */
	public void viewRecord(RemoteRecord record) {
		ResourceBundle rb = AppletResourceBundle.getInstance(); 
		// A null record only shows an error dialog; nothing is opened.
		if (record == null) {
			JOptionPane.showMessageDialog((Component) applet, rb
					.getString("SELECT_A_RECORD_TO_VIEW"), rb
					.getString("ERROR"), JOptionPane.ERROR_MESSAGE);
		} else {
			// The "_blank" target opens the record in a new window, so the applet page stays
			// loaded.
			applet.showDocument(record.getURLView(), "_blank");
		}
	}
	
	/**
	 * Sets the factory of tabs.
	 * 
	 * @param factory the new tab factory
	 */
	public void setTabFactory(TabFactory factory) {
	    this.tabFactory = factory;
	}
	
	public void setTableModel(AbstractTableModel model) {
	    this.tableModel = model;
	}
	
	/**
	 * Sets the parameters.
	 * 
	 * @param params parameters that are inside the HTML applet tag
	 * @param silent forwarded to {@link #loadPreferences(Preferences, boolean)}
	 */
	public void setParameters(Parameters params, boolean silent)
	        throws InvalidParameterException {
	    this.parameters = params;
	    ResourceBundle rb = AppletResourceBundle.getInstance();
	    // With null parameters the field is cleared and no preferences are loaded, so loaded keeps
	    // its previous value.
	    if (params != null) {
		    // Each user id gets its own node under esec/signapplet, e.g. esec/signapplet/<user
		    // id>.
		    Preferences prefs = Preferences.userRoot().node("esec").node("signapplet").node((String)params.getParameter(new ParamUserID()));
		    Integer type = (Integer) this.parameters.getParameter(new ParamConfigType());
		    // For remote configuration the downloaded document is imported into the preferences
		    // store first, so loading below sees the imported values.
		    if (ParamConfigType.REMOTE.equals(type)) {
		        URL urlPreferences = (URL) params.getParameter(new ParamConfigURL());
		        try {
		            byte[] data = FileTransfer.getInstance().download(urlPreferences, null);
		            InputStream dataIn = new ByteArrayInputStream(data);
		            Preferences.importPreferences(dataIn);
		        }
		        catch (IOException io) {
		            // A download or format failure becomes an InvalidParameterException naming the
		            // URL, and loadPreferences is never reached.
		            throw new InvalidParameterException(urlPreferences.toString(),
		                    rb.getString("INPUT_OUTPUT_ERROR") + io.getMessage());
		        }
		        catch (InvalidPreferencesFormatException e)
		        {
		            throw new InvalidParameterException(urlPreferences.toString(),
		                    rb.getString("INVALID_PREFERENCES_FORMAT"));
		        }
		    }
		    // The silent flag is passed on as defaultsOnly.
		    this.loadPreferences(prefs, silent);
	    }
	}
	
	/**
	 * Loads the preferences.
	 * 
	 * @param prefs user's preferences
	 */
	public void loadPreferences(Preferences prefs, boolean defaultsOnly) {
	    this.preferences = prefs;
	    
	    // Loaded starts true and is cleared only if ConfigurationManager rejects the preferences.
	    this.loaded = true;
	    
	    // This needs setParameters to have run first. The parameter value is unboxed, so it must
	    // not be null.
	    if ( (Boolean) this.parameters.getParameter(new ParamTokenOnly()) ) {
	        // if TokenOnly is used, the preferences are pre-saved
	        ConfigurationManager.getInstance().saveTokenOnlyPreferences(prefs);
	    }
	    
		try {
			ConfigurationManager.getInstance().loadPreferences(prefs, defaultsOnly);
		} catch (InvalidConfigurationException e) {
			this.loaded = false;
		}
		
		if (!this.loaded) {
			// An invalid configuration opens the configuration screen so the user can correct it.
			GUIServices.getInstance().getAppletConfiguration().showGUIConfiguration();
		}
	}

	/**
	 * Disables the GUI and shows the progress window.
	 */
	protected void startProgress(GeneralGUI gui, 
			String progressTitle, String windowTitle,
			String processTitle) {
		this.gui = gui;
		// The gui may be null, as in ChallengeIterationController; then no components are
		// disabled.
		if (this.gui != null)
			gui.disableAllComponents();
		processModel = 
			new DefaultProcessProgressModel(progressTitle,
					processTitle, 
					false, true, ProcessProgressModel.DETERMINATE_MODE, new DefaultBoundedRangeModel());
		processView = new ProcessProgressView(windowTitle, processModel);
		processView.showInNewThread();
	}
	
	/**
	 * Finishes the progress with the given result and enables the GUI again.
	 */
	protected boolean finishOperation(OperationResult result) {
		// Returns true only when the result carries no exception.
		boolean everythingsOK=false;
		Exception ex = result.getException();
		ResourceBundle rb = AppletResourceBundle.getInstance();
		if (ex != null) {
			// A cancellation shows no error dialog, but the progress model is still told the
			// operation ended with an exception.
			if (!(ex instanceof CancelOptionException)) {
			    GUIServices.getInstance().getMessage().showMessageError(rb.getString("ERROR"),ex);
			} 
			processModel.exceptionOcurred(ex);
		} else {
			processModel.finishedOK();
			everythingsOK=true;
		}
		processView.waitUntilHidden();
		
		// This matches the null check in startProgress.
		if (gui != null)
			gui.enableAllComponents();
		if(everythingsOK){
			return true;
		}
		return false;
	}

	/**
	 * Finishes the progress with the given exception, if any, and enables the GUI again.
	 */
	protected boolean finishWithException(Exception ex) {
		boolean everythingsOK=false;
		if (ex != null) {
			processModel.exceptionOcurred(ex);
		} else {
			processModel.finishedOK();
			everythingsOK=true;
		}
		processView.waitUntilHidden();
		// There is no null check here, so this needs startProgress to have been given a non-null
		// gui. No error dialog is shown.
		gui.enableAllComponents();
		if(everythingsOK){
			return true;
		}
		return false;
	}
	
	/**
	 * Finishes the progress successfully and enables the GUI again.
	 */
	protected void finishSuccessfully() {
		// Like finishWithException, this needs a non-null gui.
		processModel.finishedOK();
		processView.waitUntilHidden();
		gui.enableAllComponents();
	}
	
	public abstract int rowCount();
}
