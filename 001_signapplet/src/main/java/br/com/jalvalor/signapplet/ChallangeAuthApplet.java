/*
 * Challenge-response applet. Its init repeats the base library checks and installs the system look
 * and feel, then builds its own parameter factory, challenge controller and tab factory for the
 * challenge parameter set, instead of calling the base hooks. It never builds a main panel.
 * getResponse and getUserCertificate read the controller that init stores, so they depend on init
 * having reached controller creation.
 */
package br.com.jalvalor.signapplet;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.gui.GUIServices;
import br.com.jalvalor.signapplet.gui.config.tab.DefaultTabFactory;
import br.com.jalvalor.signapplet.gui.config.tab.GeneralConfigurationTab;
import br.com.jalvalor.signapplet.interfaces.ParamFactory;
import br.com.jalvalor.signapplet.interfaces.TabFactory;
import br.com.jalvalor.signapplet.iteration.AbstractIterationController;
import br.com.jalvalor.signapplet.iteration.ChallengeIterationController;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;
import br.com.jalvalor.signapplet.util.libs.DownloadLibs;
import br.com.jalvalor.signapplet.util.logs.Logger;
import br.com.jalvalor.signapplet.util.param.ChallengeParamFactory;
import br.com.jalvalor.signapplet.util.param.ParamGenerateLog;
import br.com.jalvalor.signapplet.util.param.Parameters;
import br.com.jalvalor.signapplet.util.security.ChallengeRespondent;
import br.com.jalvalor.signapplet.util.security.CheckLibProperties;
import br.com.jalvalor.util.libs.DownloadLibsException;

import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JPanel;

/**
 * Overrides init entirely, so the base steps of temp-file cleanup, colour handling, main panel and
 * configuration reload do not run here.
 */
public class ChallangeAuthApplet extends AbstractApplet {

	private static final long serialVersionUID = 1L;

	/**
	 * Hides the base field of the same name; the methods of this class use this one.
	 */
	protected AbstractIterationController controller;

	/**
	 * tabFactory and paramFactory hold the objects created in init so the hook methods can return
	 * them; both are null before init.
	 */
	protected TabFactory tabFactory;
	protected ParamFactory paramFactory;

	/**
	 * No loading panel is shown; errors reach the user through GUIServices message dialogs.
	 */
	public void init() {

		//Verificar se os itens de controle foram baixados
		boolean ok = true;
		try {
			//Verificar se as libs necessarias estao presentes. 
			//Caso contrario, fazer download e criar arquivo de propriedades
			if (DownloadLibs.checkLibs(this)) {
				return;
			}

			//Verificar se as libs tem a mesma versao da propriedade do arquivo
			//Caso contrario, erro (arquivo corrompido ou diferente libs)
			CheckLibProperties.check(this);
		} catch (DownloadLibsException e) {
			GUIServices
					.getInstance()
					.getMessage()
					.showMessageError(
							e.getMessage(),
							"Alerta");
			ok = false;
		} catch (NoClassDefFoundError error) {
			GUIServices
					.getInstance()
					.getMessage()
					.showMessageError(
							"Falha na inicializa\u00E7\u00E3o do componente. \u00C9 necess\u00E1rio reiniciar o navegador"
									+ " para que o sistema funcione normalmente!",
							"Alerta");
			ok = false;
		} catch (Throwable t) {
			if (t.getMessage() == null
					|| t.getMessage().equalsIgnoreCase("null")) {
				t.printStackTrace();
			} else {
				GUIServices
						.getInstance()
						.getMessage()
						.showMessageError(
								t.getMessage(),
								"Alerta");
			}
			ok = false;
		}

		// Runs after the library checks, so any dialog shown above uses the look and feel in place
		// before this call.
		Util.installSystemLookAndFeel();

		Parameters params;
		try {
			paramFactory = new ChallengeParamFactory();
			// The factory is registered before the same Parameters instance processes the applet.
			Parameters.getInstance(CHALLENGE_APPLET_TYPE).setParamFactory(paramFactory);

			controller = new ChallengeIterationController(
					new ChallengeRespondent());

			controller.setApplet(this);

			params = Parameters.getInstance(CHALLENGE_APPLET_TYPE);
			params.processApplet(this);
			//Give a tab factory
			tabFactory = new DefaultTabFactory();
			controller.setTabFactory(tabFactory);
			//Linka o redador a seus parametros
			controller.setParameters(params, ok);
		} catch (NoParameterException e) {
			ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
			if (appletResourceBundle == null) {
				GUIServices
						.getInstance()
						.getMessage()
						.showMessageError(
								new StringBuffer("Par\u00E2metro (").append(
										e.getParameter()).append(
										") n\u00E3o encontrado").toString(),
								e);
			} else {
				Object[] arguments = new Object[] { e.getParameter() };
				GUIServices.getInstance().getMessage().showMessageError(
						MessageFormat.format(appletResourceBundle.getString("NO_PARAMETER"),
								arguments), e);
			}
			return;
		} catch (InvalidParameterException e) {
			ResourceBundle appletResourceBundle = AppletResourceBundle.getInstance();
			if (appletResourceBundle == null) {
				GUIServices
						.getInstance()
						.getMessage()
						.showMessageError(
								new StringBuffer("Par\u00E2metro (").append(
										e.getParameter()).append(
										") n\u00E3o encontrado").toString(),
								e);
			} else {
				// INVALID_PARAMETER receives the parameter name and the exception message as
				// arguments 0 and 1.
				Object[] arguments = new Object[] { e.getParameter(),
						e.getMessage() };
				GUIServices.getInstance().getMessage().showMessageError(
						MessageFormat.format(appletResourceBundle.getString("INVALID_PARAMETER"),
								arguments), e);
			}
			return;
		} catch (Throwable t) {
			throw new RuntimeException(t);
		}

		// Set before the logging and configuration steps, which run only after parameter setup
		// succeeded.
		started = true;

		//Verificar se devera gerar log
		Boolean generateLog = (Boolean) params
				.getParameter(new ParamGenerateLog());
		Logger.getInstance().setEnabled(generateLog);

//		Tab de configurac restaurada (eventuais alteracos carregas)
		GeneralConfigurationTab.getInstance(getAppletType());
	}

	/**
	 * Generates a new response, then reads it back. Any failure, including a controller that init
	 * never created, yields null.
	 */
	public String getResponse() {
		return (String) AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				try {
					((ChallengeIterationController) controller)
							.generateResponse();
					return ((ChallengeIterationController) controller)
							.getResponse();
				} catch (Throwable t) {
					return null;
				}
			}
		});
	}

	/**
	 * Runs outside doPrivileged and without a catch, so if init stopped before creating the
	 * controller the call fails with a NullPointerException.
	 */
	public String getUserCertificate() {
		return ((ChallengeIterationController) controller).getCertificate();
	}

	/**
	 * Unlike the base version, a failure is rethrown wrapped in a RuntimeException.
	 */
	public void showConfiguration() throws NoParameterException,
			InvalidParameterException {
		AccessController.doPrivileged(new PrivilegedAction() {

			public Object run() {
				try {
					GUIServices.getInstance().getAppletConfiguration()
							.showGUIConfiguration();
				} catch (Throwable t) {
					throw new RuntimeException(t);
				}
				return null;
			}
		});
	}

	/**
	 * Passes the arguments straight through, without the base overrides from htmlPopUp, frameName
	 * and browser.
	 */
	public void showDocument(URL url, String target) {
		getAppletContext().showDocument(url, target);		
	}
	
	ParamFactory getParamFactory() throws NoParameterException,
			InvalidParameterException {
		return paramFactory;
	}

	public Integer getAppletType() {
		return AbstractApplet.CHALLENGE_APPLET_TYPE;
	}

	TabFactory getTabFactory() throws NoParameterException,
			InvalidParameterException {
		return tabFactory;
	}

	AbstractIterationController getIterationController()
			throws NoParameterException, InvalidParameterException {
		return controller;
	}

	JPanel getGuiPrincipal(AbstractIterationController iteraController,
			Parameters params) throws NoParameterException,
			InvalidParameterException {
		// Returns null because this applet never builds a main panel, so guiPrincipal stays null.
		return null;
	}
}
