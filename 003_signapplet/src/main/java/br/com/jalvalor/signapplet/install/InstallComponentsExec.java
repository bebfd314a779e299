/*
 * Command-line entry point that runs the same jar check without dialogs. It needs exactly three
 * arguments: the server folder URL, the required version and the Base64 hash. It prints usage
 * otherwise and wraps the check's console output in start and end banners.
 */
package br.com.jalvalor.signapplet.install;

public class InstallComponentsExec {

	public static void main(String[] args) {
		
		if (args.length != 3){
			System.out.println("Sintaxe: DownloadLibsExec [URL_SOURCE] [SDK_BASE_VERSION] [SDK_BASE_HASH]");
			System.out.println("             Onde [URL_SOURCE] - URL da pasta onde se encontra o arquivo sdk-web-base.jar a ser baixado. O nome do arquivo nao deve ser informado (Ex: http://localhost:8080/sdk-web");
			System.out.println("                  [SDK_BASE_VERSION] - Versao do sdk-web-base.jar a ser verificada");
			System.out.println("                  [SDK_BASE_HASH] - Hash em formato Base64 do arquivo sdk-web-base.jar a ser instalado");			
			return;
		}
		
		System.out.println("------------- VERIFICACOES DO SDK - INICIO  --------------");
		System.out.println("Verificando a instalacao do componente sdk-web-base.jar...");

		try {
			// Passing false turns off dialogs and the progress bar, so results go only to standard
			// output.
			InstallComponents.checkSDKInstallation(false, args[0], args[1], args[2]);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		System.out.println("-------------- VERIFICACOES DO SDK - FIM  ---------------");
	}


}
