/*
 * Install failure built through createException, which maps an error code to a fixed message about
 * the smart-card native libraries and can wrap a cause.
 */
package br.com.jalvalor.signapplet.install;

/**
 * Excecao lancada durante a instalacao dos componentes.
 * 
 * @see InstallComponents
 */
public class InstallComponentsException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int REMOTE_FILE_ERROR = 1;

	public static final int LOCAL_COPY_ERROR = 2;

	/**
	 * The constructors are protected, so code outside the package that is not a subclass has to
	 * use createException.
	 */
	protected InstallComponentsException(Exception e) {
		super(e);
	}

	protected InstallComponentsException(String message, Exception e) {
		super(message, e);
	}

	protected InstallComponentsException(String message) {
		super(message);
	}
	
	/**
	 * Same as createException(errorCode, null).
	 */
	public static InstallComponentsException createException(int errorCode) {
		return createException(errorCode, null);
	}

	public static InstallComponentsException createException(int errorCode, Exception nestedException) {
		String message = null;

		// An unknown code leaves message null, so the cause-only constructor is used; if the cause
		// is also null, the exception carries neither a message nor a cause.
		switch (errorCode) {
			case REMOTE_FILE_ERROR:
				message = "Os arquivos jcryptoki.dll (.so) e/ou OCFPCSC1.dll (.so) não puderam ser carregados do repositório remoto. "
					+ "O uso de smart-cards e tokens não estarão disponíveis até que o problema seja resolvido. "
					+ "Entre em contato com o administrador.";
				break;
			case LOCAL_COPY_ERROR:
				message = "Os arquivos jcryptoki.dll (.so) e/ou OCFPCSC1.dll (.so) não puderam ser copiados para o repositório local. "
					+ "Verifique se você possui permissões de escrita no diretório java.  "
					+ "O uso de smart-cards e tokens não estarão disponíveis até que o problema seja resolvido. "
					+ "Entre em contato com o administrador.";
				break;
		}

		InstallComponentsException instance;

		if (message != null) {
			if (nestedException != null)
				instance = new InstallComponentsException(message, nestedException);
			else
				instance = new InstallComponentsException(message);
		} else {
			instance = new InstallComponentsException(nestedException);
		}

		return instance;
	}
}
