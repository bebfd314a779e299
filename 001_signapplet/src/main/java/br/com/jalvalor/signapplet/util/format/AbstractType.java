/*
 * Keeps a static registry that maps type names to instances. Concrete types add themselves through
 * register, and getInstance returns null for a name that was never registered. Initializing this
 * class fills the registry with the date type.
 */
package br.com.jalvalor.signapplet.util.format;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractType implements IType {
	
	/**
	 * This field must stay above the static block, because static fields are initialized in
	 * textual order and the registry has to exist before registra writes to it.
	 */
	private static Map registry = new HashMap();
	
	static {
		// Registra os tipos padrão
		DateType.registra();
	}
	
	private String name;
	
	protected AbstractType(String name) {
		this.name = name;
	}
	
	
	public abstract String format(Object source) throws FormatException;
	
	public abstract Object parse(Object source) throws FormatException;
	public abstract Class getClassType();
	public abstract boolean isIgnoreLength();
	
	public String getName() {
		return this.name;
	}
	
	public Map getAdicionalAttributes() {
		return null;
	}
	
	protected static void register(IType type) {
		// A second type registered under the same name replaces the first one.
		registry.put(type.getName(), type);
	}
	
	
	public String format(Object source, FieldFormat field) throws FormatException {
		return this.format(source);
	}
	
	
	public static IType getInstance(String name) {
		return (IType) registry.get(name);
	}
	
	public String toString() {
		return new StringBuffer()
			.append("Tipo: ").append(this.name)
			.toString();
	}
	
}
