package br.com.jalvalor.signapplet.gui;

import br.com.jalvalor.pkcs.pkcs7.SignerInformation;
import br.com.jalvalor.pkcs.pkcs9.UnstructuredNameAttribute;
import br.com.jalvalor.pkix.x509.AttributeList;
import br.com.jalvalor.pkix.x509.X509Attribute;
import br.com.jalvalor.signapplet.util.SignatureInfo;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.format.AbstractType;
import br.com.jalvalor.signapplet.util.format.FormatException;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Essa é a classe que define a estrutura da tabela que mostra os dados da 
 * "assinatura selecionada", ou seja, qual é a janela que abre quando o 
 * usuário clica no botão "Assinante". Os campos fixos são:<br>
 * <table colspan="2"><tr>
 * <td>Nome</td>
 * <td>RG/Expedidor</td>
 * <td>CPF</td>
 * <td>Data/Hora</td>
 * <td>Assinatura</td>
 * <td>Status</td>
 * </tr></table>
 * Entre Assinatura e Status entram os atributos não autenticados da assinatura
 * e, para assinaturas inválidas, a descrição do erro é acrescentada ao final.
 */
public class SignatureTableModel extends AbstractTableModel {
	
	/**
	 * Identificador de serialização.
	 */
	private static final long serialVersionUID = 1L;
	// assinatura correspondente 
	private SignatureInfo signatureInfo;
		
	/**Identificadores dos itens a serem exibidos.*/
	protected static final String FIELD = "Campo", //$NON-NLS-1$
	VALUE = "Valor",
	NAME = "Nome",
	RG_EXPEDIDOR = "RG/Expedidor",
	CPF = "CPF",
	DATE_TIME = "Data/Hora",
	SIGNATURE = "Assinatura",
	STATUS = "Status",
	DESCRIPTION_ERROR = "Descrição do Erro";

	//vetor com os dados de exibição da tabela
	protected String[] header = { FIELD, VALUE };
	//lista de campos
	protected List campos = new ArrayList(Arrays.asList(new String[] {
			NAME, RG_EXPEDIDOR,
			CPF, DATE_TIME, SIGNATURE }));

	private NumberFormat numberFormat = NumberFormat.getInstance();
	private HashMap attrList;

	/**
	 * Constrói assinatura.
	 * @param signatureInfo identificador da assinatura.
	 */
	public SignatureTableModel(SignatureInfo signatureInfo ) {
		this.signatureInfo = signatureInfo;
		attrList = new HashMap();
		Attribute[] attributes = toAttributes( signatureInfo.getSignerInformation() );
		for ( int i = 0; attributes != null && i < attributes.length; i++ ) {
			// Attributes named ATTR_SITUACAO, compared ignoring case, get no row.
			if ( ! attributes[i].getAttrName().equalsIgnoreCase( Attribute.ATTR_SITUACAO ) ) {
				// A repeated attribute name adds a second row, but the map keeps only the last
				// value, so both rows show it. A name equal to a fixed field is answered by the
				// fixed branch in getCellValue.
				campos.add( attributes[i].getAttrName() );
				attrList.put( attributes[i].getAttrName(), attributes[i].getAttrValue() );
			}
		}
		// Status is always present and always comes after the attributes; GUISignature looks it up
		// by name.
		campos.add( STATUS );
		// status 2: assinatura inválida
		if( this.signatureInfo.getStatus() == SignatureInfo.INVALID )
			campos.add( DESCRIPTION_ERROR );
	}
	
	/**
	 * @return número de linhas da tabela, ou seja, a quantidade de campos existentes.
	 */
	public int getRowCount() {
		return campos.size();
	}
	
	/**
	 * @return número de colunas da tabela.
	 */
	public int getColumnCount() {
		return header.length;
	}
	
	/**
	 * @param column índice da coluna.
	 * @return nome da coluna de índice passado.
	 */
	public String getColumnName( int column ) {
		return header[column];
	}
	
	/**
	 * Retorna o valor da célula na tabela.
	 * @param rowIndex índice da linha na tabela.
	 * @param columnIndex índice da coluna na tabela.
	 * @return o valor da célula no índice passado.
	 */
	public Object getValueAt( int rowIndex, int columnIndex ) {
		// Any failure, such as a bad row index or an unparseable RG or CPF, is shown as an empty
		// cell.
		try {
			return getCellValue( rowIndex, columnIndex );
		} catch( Throwable t ) {
			return ""; //$NON-NLS-1$
		}
	}
	
	/**
	 * Retorna o objeto correspondente ao valor da célula. Conforme o identificador da coluna exibido no objeto.
	 * @param indiceLinha índice da linha.
	 * @param indiceColuna índice da coluna.
	 * @return valor da célula.
	 */
	private Object getCellValue( int indiceLinha, int indiceColuna ) {
		String columnName = getColumnName( indiceColuna );
		if( columnName.equals( FIELD ) ) {
			return campos.get( indiceLinha );
		} else if( columnName.equals( VALUE ) ) {
			if( campos.get( indiceLinha ).equals( NAME ) ) {
				return signatureInfo.getName();
			} else if( campos.get( indiceLinha ).equals( RG_EXPEDIDOR ) ) {
				// The RG must be all digits. It is shown with the locale's grouping, e.g.
				// 123456789 becomes "123.456.789" in Brazilian Portuguese, followed by the issuing
				// body.
				long rg = Long.parseLong( signatureInfo.getRG() );
				return numberFormat.format( rg ) + " " + signatureInfo.getOrgaoExpedidor(); //$NON-NLS-1$
			} else if( campos.get( indiceLinha ).equals( CPF ) ) {
				// The eleven digits, whatever the default locale: "12345678901" gives
				// "123.456.789-01". Non-numeric text throws, and the cell shows "".
				String cpf = new DecimalFormat( "00000000000" ).format( Long.parseLong( signatureInfo.getCPF() ) );
				return cpf.substring( 0, 3 ) + "." + cpf.substring( 3, 6 ) + "." + cpf.substring( 6, 9 ) + "-" + cpf.substring( 9 );
			} else if( campos.get( indiceLinha ).equals( DATE_TIME ) ) {
				try {
					return AbstractType.getInstance( "data" ).format( signatureInfo.getSignatureDate() ); //$NON-NLS-1$
				} catch( FormatException e ) {
					return "N/D";
				}
			} else if( campos.get( indiceLinha ).equals( STATUS ) ) {
				return signatureInfo.getDescriptionStatus();
			} else if( campos.get( indiceLinha ).equals( DESCRIPTION_ERROR ) ) {
				String desc = signatureInfo.getDescription();
				if( desc == null )
					return ""; //$NON-NLS-1$
				else
					return desc;
			} else if( campos.get( indiceLinha ).equals( SIGNATURE ) ){
				return toHex( signatureInfo.getSignature() );
			} else if( attrList.containsKey( campos.get( indiceLinha ) ) ) {
				return attrList.get( campos.get( indiceLinha ) );
			}
		}
		// Reached for rows with no known value and for any unknown column.
		return AppletResourceBundle.getInstance().getString( "ERROR" );
	}
	
	/**
	 * Retorna o objeto correspondente ao valor da célula. Conforme o nome da coluna exibido no objeto.
	 * @param nomeLinha nome da linha.
	 * @param indiceColuna índice da coluna.
	 * @return valor da célula.
	 */
	public Object getValueAt( String nomeLinha, int indiceColuna ) {
		// An unknown name gives -1, which getValueAt turns into "".
		return getValueAt( getRowIndex( nomeLinha ), indiceColuna );
	}

	/**
	 * Retorna o número da linha.
	 * @param rowName nome da linha.
	 * @return número da linha.
	 */
	public int getRowIndex( String rowName ) {
		for( int i = 0; i < campos.size(); i++ ) {
			if( rowName.equals( campos.get( i ) ) ) return i;
		}
		return -1;
	}
	
	/**
	 * Converte os bytes da assinatura em hexadecimal, separando grupos de dois bytes por espaço.
	 * @param sign bytes da assinatura.
	 * @return assinatura em hexadecimal.
	 */
	private String toHex( byte[] sign ) {
		String hex = ""; //$NON-NLS-1$
		for( int i = 0; i < sign.length; i++ ) {
			hex += Util.byteToHexString( sign[i] );
			// A space follows every second byte, so each group holds two bytes. An even-length
			// signature ends with a trailing space.
			if( (i % 2) == 1 ) hex += " "; //$NON-NLS-1$
		}
		return hex;
	}
	
	/**
	 * Retorna um vetor de atributos a partir da assinatura.
	 * @param signInfo assinatura.
	 * @return vetor de atributos.
	 */
	private Attribute[] toAttributes( SignerInformation signInfo ) {
		AttributeList aList = signInfo.getUnauthenticatedAttributes();
		ArrayList alist = new ArrayList();
		// Returns null rather than an empty array; the constructor's loop checks for it.
		if( aList == null || aList.size() <= 0 ) {
			return null;
		}
		for ( Iterator it = aList.iterator(); it.hasNext(); ) {
			X509Attribute item = (X509Attribute) it.next();
			// Only unstructured-name attributes are used, split at the first "=". For example,
			// "a=b=c" gives name "a" and value "b=c". Entries without "=" are dropped.
			if( (Object) item instanceof UnstructuredNameAttribute ) {
				String nameVal = ( (UnstructuredNameAttribute) (Object) item ).getUnstructuredName();
				int indexOfEnd = nameVal.indexOf( "=" ); //$NON-NLS-1$
				if( indexOfEnd >= 0 ) {
					String name = nameVal.substring( 0, indexOfEnd );
					String value = nameVal.substring( indexOfEnd + 1 );
					alist.add( new Attribute( name, value ) );
				}
			}
		}
		return (Attribute[]) alist.toArray( new Attribute[0] );
	}
}
