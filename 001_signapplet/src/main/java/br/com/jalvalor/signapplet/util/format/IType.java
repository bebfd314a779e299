package br.com.jalvalor.signapplet.util.format;

import java.util.Map;

/**
 * Tipos de dados conhecidos
 */
public interface IType {
	
	/**
	 * Retorna a tipo de dado equivalente
	 */
	public Class getClassType();
	
	/**
	 * Retorna o nome deste tipo 
	 */
	public abstract String getName();
	
	/**
	 * Retorna uma instância formata da fonte em function do tipo
	 */
	public String format(final Object fonte) throws FormatException;
	
	/**
	 * Retorna uma instância formata da fonte em function do tipo
	 */
	public String format(final Object fonte, final FieldFormat campo) throws FormatException;
	
	/**
	 * Retorna uma instância tipada do valor de entrada
	 */
	public Object parse(Object fonte) throws FormatException;
	
	/**
	 * Indica se o tamanho do campo deve ser ignorado
	 */
	public boolean isIgnoreLength();
	
	/**
	 * Retorna os atributos adicionais deste tipo
	 */
	public Map getAdicionalAttributes();
}
