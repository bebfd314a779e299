/*
 * Converts between Date objects and text in the default locale's date-time format, and registers
 * one instance under the name "data" in the shared type registry.
 */
package br.com.jalvalor.signapplet.util.format;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class DateType extends AbstractType {
	
	private DateFormat dateFormat = DateFormat.getDateTimeInstance();
	
	public static void registra() {
		register(new DateType());
	}

	private DateType() {
		super("data");
	}

	public String format(Object fonte) throws FormatException {
		// Because the value is parsed first, a string already in this format can be reformatted as
		// well as a Date.
		return this.dateFormat.format((Date) this.parse(fonte));
	}
	
	public Object parse(Object fonte) throws FormatException {
		try {
			if(fonte instanceof Date) {
				return fonte;
			}
			// Any value that is not a Date is converted with toString, so a null fonte throws
			// NullPointerException rather than FormatException.
			return this.dateFormat.parse(fonte.toString());
		} catch (ParseException e) {
			throw new FormatException("Não foi possível transformar o dado em uma data.");
		}
	}

	@Override
	public Class getClassType() {
		return Date.class;
	}

	@Override
	public boolean isIgnoreLength() {
		return true;
	}
	
}
