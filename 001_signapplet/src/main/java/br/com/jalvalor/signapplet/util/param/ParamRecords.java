package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.net.URL;
import java.util.LinkedList;
import java.util.List;

/**
 * Base class for record lists. parameterName stays empty except while readRecordSkels reads the per-record
 * URL and flag parameters.
 */
public abstract class ParamRecords extends Param {

	protected ParamRecords() {
		
		parameterName = "";
	}
	
	/**
	 * Records must be numbered contiguously from 0. The first index whose first column is missing
	 * under both its name and its alias ends the list. The name and alias arrays need at least
	 * encodedFileCount entries.
	 */
	protected RecordSkel[] readRecordSkels(PseudoAppletInterface pai)
			throws NoParameterException, InvalidParameterException
	{

		List recordList = new LinkedList();

		// Lê os seguintes grupos de parâmetros:
		//
		// "coluna[0].i", "coluna[1].i"... "coluna[n].i",
		// onde "coluna[k]" é o nome (ou o alias) de cada coluna do registro.
		// O parâmetro "i" indica em qual registro estamos.
		String internalParamName, internalParamValue, internalParamAliasValue;
		int nnr = 0;
		RecordSkel recSkel = null;
		Parameters params = Parameters.getInstance(pai.getAppletType());

		// Guarda os nomes das colunas em encodedFileParam
		String[] encodedFileParam = (String[])params.getParameter(new ParamColumnName());
		// Guarda os aliases das colunas em encodedFileAlias
		String[] encodedFileAlias = (String[])params.getParameter(new ParamColumnAlias());
		// Guarda a quantidade de campos de cada registro
		int encodedFileCount = (Integer)params.getParameter(new ParamColumnCount());
		
		try {

			while (true) {

				internalParamName = encodedFileParam[0] + "." + nnr;
				internalParamAliasValue = pai.getParameter(encodedFileAlias[0] + "." + nnr);
				internalParamValue = pai.getParameter(internalParamName);
				// Se não tem valor para aquela chave, assumiu-se que não há mais registros no arquivo
				if ((internalParamValue == null) && (internalParamAliasValue == null)) {
					break;
				}
				
				String[] data = new String[encodedFileCount];
				// Example: columns {"nome","cpf"} with aliases {"#n","#c"} read "nome.0" or
				// "#n.0", then "cpf.0" or "#c.0". A later column missing under both throws, named
				// after the column.
				for (int i = 0; i < encodedFileCount; i++) {

					internalParamName = encodedFileParam[i] + "." + nnr;
					internalParamAliasValue = encodedFileAlias[i] + "." + nnr;
					internalParamValue = pai.getParameter(internalParamName);
					// Caso o primeiro parâmetro não seja encontrado, o aplicativo Java
					// assume que o esperado, na verdade, era o segundo (alias).
					if (internalParamValue == null) {
						internalParamValue = pai.getParameter(internalParamAliasValue);
						// Se ambos não forem encontrados, o parâmetro é obrigatório.
						if (internalParamValue == null)
							throw new NoParameterException(internalParamName);
					}
					data[i] = internalParamValue;
				}

				// Lê a URL, a URL de visualização e o indicador de documento PKCS#7 do registro
				parameterName = "url." + nnr;
				URL url = super.getURLParameter(pai);
				parameterName = "urlView." + nnr;
				URL urlView = super.getUrl(pai);
				parameterName = "pkcs7Document." + nnr;
				Boolean pkcs7Document = super.parseBoolean(pai);
				
				recSkel = new RecordSkel(data, url, urlView, encodedFileAlias, pkcs7Document);
				recordList.add(recSkel);

				nnr++; // Passar para a busca do próximo registro
				
			}
		
		} finally {
			
			// Restores the empty parameterName even when a lookup throws, so this object never keeps a
			// record-specific parameterName.
			parameterName = "";
		
		}

		return (RecordSkel[])recordList.toArray(new RecordSkel[0]);
	}
	
	public Object getValue() {
		return value;
	}
	
	
	/**
	 * Holds the raw values for one record before a concrete Record is built.
	 */
	protected class RecordSkel
	{
		private String[] data; 
		private URL url, urlView;
		private Boolean p7Document;
		private String[] aliases;
		
		public RecordSkel(String[] data, URL url, URL urlView, String[] aliases, Boolean p7Document)
		{
			this.data = data;
			this.aliases = aliases;
			this.url = url;
			// A missing view URL falls back to the main URL.
			if(urlView == null)
				this.urlView = url;
			else
				this.urlView = urlView;
			this.p7Document = p7Document;
		}
		
		public String[] getData()
		{
			return data;
		}
		
		public URL getURL()
		{
			return url;
		}

		public URL getURLView() {
			return urlView;
		}
		
		public String[] getAliases()
		{
			return aliases;
		}
		
		public Boolean isP7Document() {
			return p7Document;
		}
	}

}
