package br.com.jalvalor.signapplet.util.format;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Encapsula as propriedades necessárias para a formatação do campo, desde o seu tipo até os atributos adicionais
 */
public class FieldFormat {

	/**
	 * Campo universal de auditoria
	 */
	public static final FieldFormat CREATION_DATE =
		new FieldFormat("dataCriacao", "Data Criação", 0, AbstractType.getInstance("data"), true);

	/**
	 * Construtor padrão (sem parâmetros)
	 */
	public FieldFormat() {
		// Leaves persistent true and attributes as an empty ordered map. Name, description and
		// type stay null, and size stays 0.
		super();
	}
	
	/**
	 * Construtor parametrizado
	 */
	private FieldFormat(String name, String descriptiveName, int size, IType type, boolean persistent) {
		// CREATION_DATE calls AbstractType.getInstance, which first runs AbstractType's static
		// block. So "data" is already registered when its type is looked up.
		super();
		this.name = name;
		this.descriptiveName = descriptiveName;
		this.size = size;
		this.type = type;
		this.persistent = persistent;
	}

	/** Nome completo (sem caracteres de marcação) do campo */
	private java.lang.String name;
	/** Nome descritivo (com caracteres de marcação) do campo */
	private java.lang.String descriptiveName;
	/** Tamanho do campo */
	private int size;
	/** Tipo do campo */
	private IType type;
	/** Indica se o campo será persistido */
	private boolean persistent = true;
	/** Conjunto de atributos adicionais relacionados a este campo */
	private Map attributes = new LinkedHashMap();

	/**
	 * Retorna uma representação textual desta instância
	 */
	public String toString() {
		 StringBuffer buffer = new StringBuffer();
		 this.toString(buffer, "");
		 return buffer.toString();
	}

	/**
	 * Retorna uma representação textual desta instância de acordo com a indentação especificada
	 * @param buffer Buffer de destino
	 * @param indentation Variável de controle da indendenação do conteúdo
	 */
	public void toString(StringBuffer buffer, String indentation) {
		// The opening line is not indented and the closing brace gets no trailing newline. With
		// indentation "", the output starts "CampoFormato {\n\tnome: dataCriacao\n" and ends "}".
		buffer.append("CampoFormato {");
		buffer.append('\n');
		// String.valueOf turns a null indentation into "null" instead of failing in the
		// StringBuffer constructor.
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append("nome: ").append(this.name).append('\n').toString());
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append("nomeDescritivo: ").append(this.descriptiveName).append('\n').toString());
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append("tamanho: ").append(this.size).append('\n').toString());
		// Prints the type's toString, for example "Tipo: data", or "null" when no type is set.
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append("tipo: ").append(this.type).append('\n').toString());
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append("persistente: ").append(this.persistent).append('\n').toString());
		// Attributes follow the fixed fields in insertion order, since the map is a LinkedHashMap.
		for (Iterator it = this.attributes.keySet().iterator(); it.hasNext(); ) {
			String key = (String) it.next();
			Object value = this.attributes.get(key);
			buffer.append(new StringBuffer(String.valueOf(indentation)).append('\t').append(key).append(": ").append(value).append('\n').toString());
		}
		buffer.append(new StringBuffer(String.valueOf(indentation)).append('}').toString());
	}

}
