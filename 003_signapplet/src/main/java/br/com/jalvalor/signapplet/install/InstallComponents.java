/*
 * Checks that sdk-web-base.jar sits in the JRE's lib/ext folder with the expected version and
 * hash, and downloads it again from a server folder when it does not. checkSDKInstallation resets
 * the shared static flags, records whether the OS is Windows and builds the jar URL. checkSdkBase
 * then compares the installed file with the version stored in the system preferences and with the
 * given hash. saveSdkBaseFile streams the download to a .tmp file, checks its hash against
 * expectedHash, and only then moves it into place. The returned flag tells the caller whether a
 * new jar was installed during this call.
 */
package br.com.jalvalor.signapplet.install;

import br.com.jalvalor.signapplet.install.util.FileHash;
import br.com.jalvalor.signapplet.iteration.processprogress.DefaultProcessProgressViewListener;
import br.com.jalvalor.signapplet.iteration.processprogress.ProgressBarController;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

/**
 * Classe responsavel por baixar e instalar o componente sdk-web-base.jar.
 */
public class InstallComponents {
    
    /**
     * Set from the os.name property on each checkSDKInstallation call, and true until the first
     * call.
     */
    private static boolean isWindows = true;

    /**
     * Becomes true only when checkSdkBase installs a new jar; checkSDKInstallation returns it.
     */
    private static boolean bootBrowser = false;

    /**
     * The hash the downloaded jar must match; checkSdkBase sets it before any download, and
     * saveSdkBaseFile skips the check when it is null.
     */
    private static String expectedHash = null;
    
    /**
     * Public and static so other code can set it to abort a running download; the loop polls it
     * only while a progress bar is shown.
     */
    public static boolean stopVerification = false;
    
	public static boolean checkSDKInstallation(boolean showMessages, 
												String urlSource, 
												String paramVersion, String sdkHash) throws InstallComponentsException {
		
		// Both flags are static, so they are cleared here or values from an earlier run would
		// carry into this one.
		stopVerification = false; 
		bootBrowser = false;       
	       
		String OS = System.getProperty("os.name");
		
		isWindows = true;
		if (OS.toLowerCase().indexOf("windows")==-1){
			isWindows = false;
		}

	    // A slash is added only when the URL lacks one, so both ".../sdk-web" and ".../sdk-web/"
	    // give ".../sdk-web/sdk-web-base.jar".
	    String separator = "";

	    String lastCaracter = urlSource.substring(urlSource.length()-1);
	    if (!lastCaracter.equalsIgnoreCase("/"))
	    	separator = "/";
		
		checkSdkBase(showMessages, new StringBuffer(urlSource).append(separator).append("sdk-web-base.jar").toString(), paramVersion, sdkHash);
		
		return bootBrowser;
	}	
	
	
	/**
	 * Returns true only when the verified jar has replaced javaLibPath, and false on abort or on
	 * any exception; exceptions are logged and, when showMessages is set, also shown in a dialog.
	 */
	private static boolean saveSdkBaseFile(String fileUrl, String javaLibPath, boolean useProgressBar, String version, boolean showMessages){
		
		try {
			URL remoteFile = new URL(fileUrl);
			
			URLConnection con = remoteFile.openConnection();
			InputStream in = con.getInputStream();
			
			File target = new File(javaLibPath);
			File tmp = new File(javaLibPath + ".tmp");
			FileOutputStream fo = new FileOutputStream(tmp);
			
			byte[] buffer = new byte[65535];
			// -1 when the server sends no length: then the jar is read to the end of the stream
			int fileSize = con.getContentLength();

			// The bar's maximum is at least 1, so an unknown length of -1 still gives a valid
			// range.
			ProgressBarController bar = new ProgressBarController();
			
			if (useProgressBar)
				bar.startProcessBar(new StringBuffer("Instalando componente de certificacao digital (Versao ").append(version).append(")").toString(), "SDK de Certificacao Digital", null, Math.max(fileSize, 1), new DefaultProcessProgressViewListener());
			
			// With a known length the loop stops once read reaches fileSize; the bar moves to the
			// running total, for example 65535 and then 131070 bytes.
			for(int read = 0; read < fileSize || fileSize < 0;){
				int len = in.read(buffer);
				if (len < 0 && fileSize < 0)
					break;
				fo.write(buffer, 0, len);
				read += len;
				
				if (useProgressBar){
					bar.incrementBar(read);
					
					if (stopVerification){
						bar.closeProgressBar();
						return false;
					}
				}
			}				

			fo.close();
				
			if (useProgressBar)
				bar.closeProgressBar();
			
			// The hash is checked on the temporary file, so a mismatched download never replaces
			// the installed jar.
			if ((expectedHash != null) && !expectedHash.equalsIgnoreCase(FileHash.hashFile(tmp.getPath()))) {
				tmp.delete();
				throw new IOException("O hash do arquivo sdk-web-base.jar baixado nao confere com o esperado");
			}
			
			// The old jar is deleted first because File.renameTo may fail on some platforms when
			// the target already exists.
			if (target.exists() && !target.delete()) {
				tmp.delete();
				throw new IOException(new StringBuffer("Nao foi possivel substituir o arquivo ").append(javaLibPath).toString());
			}
			
			if (!tmp.renameTo(target)) {
				tmp.delete();
				throw new IOException(new StringBuffer("Nao foi possivel gravar o arquivo ").append(javaLibPath).toString());
			}
			
			return true;
		}
		catch (Exception e) {
			System.out.println(new StringBuffer("   - Não foi possivel instalar o SDK-Base. O componente nao deve funcionar corretamente: ").append(e.getMessage()).toString());
			if (showMessages)
				showMessageError(new StringBuffer("Não foi possivel instalar o SDK-Base. O componente nao deve funcionar corretamente: ").append(e.getMessage()).toString(), "Erro no Componente de Assinatura");
		}
		
		return false;
	}
	
	
	/**
	 * Reinstalls the jar when it is missing, when the stored version sorts below paramVersion, or
	 * when its hash differs from paramHash; these cases are tried in that order, so the hash is
	 * compared only when the version is current.
	 */
	private static void checkSdkBase(boolean showMessages, String fileUrl, String paramVersion, String paramHash) {
		
		expectedHash = paramHash;
		
		try {
			Preferences systemRoot = Preferences.systemRoot();
			Preferences esecNode = systemRoot.node("esec");
			Preferences signAppNode = esecNode.node("sdk-web");				
			
			// The empty default makes a missing key sort below any non-empty requested version.
			String version = signAppNode.get("sdk-base-version", "");
	    	
			String filePath = new StringBuffer(System.getProperty("java.home")).append(File.separator).append("lib").append(File.separator).append("ext").append(File.separator).append("sdk-web-base.jar").toString();
			File f = new File(filePath);
			if (!f.exists()){
				
				// The stored version is cleared before downloading, so a failed install leaves ""
				// and the next check tries again.
				signAppNode.put("sdk-base-version", "");

				if (saveSdkBaseFile(fileUrl, filePath, showMessages, paramVersion, showMessages)){	
					signAppNode.put("sdk-base-version", paramVersion);
					
					if (showMessages)				
						showMessage("O componente de assinatura digital foi instalado nesta máquina. \nÉ necessário fechar e reabrir o navegador para que o sistema funcione corretamente", "Componente de Assinatura Instalado");
					else
						System.out.println("O componente de assinatura digital foi instalado com sucesso!");

					bootBrowser = true;
				}
				else
					bootBrowser = false;
			}
			else {
				// Versions are compared as plain strings, ignoring case: installed "1.2" against
				// requested "1.3" gives a negative result and starts a download.
				if ((paramVersion != null) && (version.compareToIgnoreCase(paramVersion) < 0)) {
																					
					signAppNode.put("sdk-base-version", "");
					
					if (saveSdkBaseFile(fileUrl, filePath, showMessages, paramVersion, showMessages)){
						signAppNode.put("sdk-base-version", paramVersion); 
						
						if (showMessages)				
							showMessage("O componente de assinatura digital foi instalado nesta máquina. \nÉ necessário fechar e reabrir o navegador para que o sistema funcione corretamente", "Componente de Assinatura Instalado");
						else
							System.out.println("O componente de assinatura digital foi instalado com sucesso!");
						
						bootBrowser = true;
					}
					else
						bootBrowser = false;
				}
				else if ((paramHash != null) && !paramHash.equalsIgnoreCase(FileHash.hashFile(filePath))){
					// This branch runs only when the version is current, so a jar whose Base64
					// SHA1 hash differs is downloaded again.
					signAppNode.put("sdk-base-version", "");
					
					if (saveSdkBaseFile(fileUrl, filePath, showMessages, paramVersion, showMessages)){
						signAppNode.put("sdk-base-version", paramVersion);
						
						if (showMessages)				
							showMessage("O componente de assinatura digital foi instalado nesta máquina. \nÉ necessário fechar e reabrir o navegador para que o sistema funcione corretamente", "Componente de Assinatura Instalado");
						else
							System.out.println("O componente de assinatura foi digital instalado com sucesso!");
								
						bootBrowser = true;
					}
					else
						bootBrowser = false;
				}				
			}
		} catch (Exception e) {
		}
	}		
	
	/**
	 * The value is meaningful only after checkSDKInstallation has run; before that it is true.
	 */
	public static boolean isWindows() {
		return isWindows;
	}
	
	
	/**
	 * Dialogs use the focused window as their parent; when there is none they take the default
	 * placement.
	 */
	public static void showMessage(String text, String caption) {
		
		JOptionPane.showMessageDialog(getActiveWindow(), text, caption, JOptionPane.INFORMATION_MESSAGE);
	}	
	
	
	public static void showMessageError(String msg, String caption) {
		
		JOptionPane.showMessageDialog(getActiveWindow(), msg, caption, JOptionPane.ERROR_MESSAGE);
	}	

	/**
	 * Captura a janela ativa.
	 */
	public static Window getActiveWindow() {
		// Returns null when no window of this application has keyboard focus.
		return java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
	}	
}
