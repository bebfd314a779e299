package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.SignatureInfo;
import br.com.jalvalor.signapplet.util.format.AbstractType;
import br.com.jalvalor.signapplet.util.format.FormatException;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

/**
 * Exibe a lista de assinaturas do form.
 */
public class SignaturesTableModel extends AbstractTableModel {
	/**
	 * Identificador de serialização.
	 */
	private static final long serialVersionUID = 1L;
	/**Identificadores dos itens a serem exibidos.*/
	protected static final String NOME = "Nome", DATA_HORA = "Data/Hora", STATUS = "Status"; //$NON-NLS-3$
	//vetor com os dados de exibição da tabela
	protected String[] header = { NOME, DATA_HORA, STATUS };
	//lista de assinaturas
	private List assinaturasList;
	//ícones a serem usados pela tabela
	private static ImageIcon okIcon = LoadImages.getImage("confiavelpqn.gif"); //$NON-NLS-1$
	private static ImageIcon errorIcon = LoadImages.getImage("restritopqn.gif"); //$NON-NLS-1$
	//classes das colunas, carregadas sob demanda
	static Class imageIconClass, objectClass;
	
	/**
	 * Contrutor padrão.
	 * @param sigList lista de assinaturas.
	 */
	public SignaturesTableModel(List sigList ) {
		this.assinaturasList = sigList;
	}
	
	/**
	 * Retorna a classe da coluna: ImageIcon para a coluna de status, Object para as demais.
	 * @param columnIndex índice da coluna.
	 * @return a classe.
	 */
	public Class getColumnClass( int columnIndex ) {
		// Column 2 is Status. Declaring ImageIcon makes JTable draw the returned icons instead of
		// their text.
		if( columnIndex == 2 ) {
			// The class is looked up once and cached in a static field shared by all instances.
			return imageIconClass == null ? imageIconClass = setClass( "javax.swing.ImageIcon" ) : imageIconClass; //$NON-NLS-1$
		} else return objectClass == null ? objectClass = setClass( "java.lang.Object" ) : objectClass; //$NON-NLS-1$
	}
	
	/**
	 * Carrega a classe.
	 * @param className nome da classe.
	 * @return a classe.
	 */
	private Class setClass( String className ) {
		try {
			return Class.forName( className );
		} catch( ClassNotFoundException e ) {
			// A missing class is rethrown as an Error, since getColumnClass cannot throw checked
			// exceptions.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}
	
	/**
	 * Retorna o número de linhas da tabela. 
	 * @return o número de linhas da tabela.
	 */
	public int getRowCount() {
		// A null list is treated as empty.
		if( assinaturasList == null ) return 0;
		return assinaturasList.size();
	}
	
	/**
	 * Retorna o número de colunas da tabela.
	 * @return o número de colunas.
	 */
	public int getColumnCount() {
		return header.length;
	}
	
	/**
	 * Retorna o nome da coluna da tabela.
	 * @param column coluna da tabela.
	 * @return o nome da coluna.
	 */
	public String getColumnName( int column ) {
		return header[column];
	}

	/**
	 * O valor da célula que está contida na determinada coluna da tabela.
	 * Conforme o nome da célula é retornado o seu método correspondente do SignatureInfo (getName ou getSignatureDate).
	 * caso contrário, retorna um ícone verde ou ícone vermelho indicando o status (ok ou erro).
	 * @param rowIndex índice da linha da tabela.
	 * @param columnIndex índice da coluna da tabela.
	 * @return o valor da célula.
	 */
	public Object getValueAt( int rowIndex, int columnIndex ) {
		String colName = getColumnName( columnIndex );
		// The list must hold SignatureInfo objects, and rowIndex must be in range.
		SignatureInfo info = ( (SignatureInfo) assinaturasList.get( rowIndex ) );
		if( colName.equals( NOME ) ) {
			return info.getName();
		} else if( colName.equals( DATA_HORA ) ) {
			try {
				return AbstractType.getInstance( "data" ).format( info.getSignatureDate() ); //$NON-NLS-1$
			} catch( FormatException e ) {
				return "N/D"; //$NON-NLS-1$
			} catch (NullPointerException npe) {
				return ""; //$NON-NLS-1$
			}
		} else if( colName.equals( STATUS ) ) {
			// Any other status falls through to the ERROR text, which the icon column shows as no
			// icon.
			switch( info.getStatus() ) {
				case SignatureInfo.VALID:
					return okIcon;
				case SignatureInfo.INVALID:
					return errorIcon;
			}
		}
		return AppletResourceBundle.getInstance().getString( "ERROR" );
	}

	/**
	 * Retorna um objeto com a SignatureInfo correspondente.
	 * @param rowIndex índice da linha.
	 * @return a assinatura correspondente.
	 */
	public Object getObjectAt( int rowIndex ) {
		// Returns the list element itself; callers cast it to SignatureInfo.
		return assinaturasList.get( rowIndex );
	}
}
