/*
 * Turns the record skeletons into sendable records. Each record gets its own map of URL-encoded
 * hidden fields and the field separator, and the list of records becomes the value. The
 * ParamHiddenField names are read from the shared Parameters instance, so that parameter must be
 * processed first.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/** 
 * Classe responsável pela leitura dos parâmetros relacionados aos registros a ser enviados
 */
@SuppressWarnings("unchecked")
public abstract class ParamSendableRecords extends ParamRecords {

	protected abstract Record createRecord(RecordSkel skel, Map hiddenFields, String separator);

	/**
	 * Per record, hidden fields come from columns whose alias starts with "#" (sent under the alias
	 * without it) and from ParamHiddenField names suffixed with the record index. Both names and
	 * values are URL-encoded as UTF-8.
	 */
	public void processParameter(PseudoAppletInterface pai) throws NoParameterException,
			InvalidParameterException {

		ResourceBundle resources = AppletResourceBundle.getInstance();
		RecordSkel[] recSkels = super.readRecordSkels(pai);
		Parameters params = Parameters.getInstance(pai.getAppletType());
		String[] hiddenFields = (String[])params.getParameter(new ParamHiddenField());

		List recordList = new LinkedList();
		for (int i = 0; i < recSkels.length; i++) {

			Map hiddenFieldsMap = new Hashtable();

			String[] aliases = recSkels[i].getAliases();
			String[] data = recSkels[i].getData();
			for (int j = 0; j < aliases.length; j++) {
				// Example: alias "#id" with data "a b" stores the key "id" and the value "a+b".
				if (aliases[j] != null && aliases[j].startsWith("#")) {
					try {
						hiddenFieldsMap.put(
								URLEncoder.encode(aliases[j].substring(1), "UTF-8"),
								URLEncoder.encode(data[j], "UTF-8"));
					} catch (UnsupportedEncodingException e) {
						throw new InvalidParameterException("", resources
								.getString("UNSUPPORTED_ENCODING"));
					}
				}
			}

			// This loop runs from last to first, and a later put replaces an earlier one. For a
			// name listed twice, the lower index wins, and a hidden field replaces a '#' alias
			// with the same encoded name.
			for (int j = hiddenFields.length - 1; j >= 0; j--) {
				String paramName = hiddenFields[j] + "." + i;
				String fieldValue = pai.getParameter(paramName);
				if (fieldValue != null) {
					try {
						hiddenFieldsMap.put(URLEncoder.encode(hiddenFields[j],
								"UTF-8"), URLEncoder.encode(fieldValue, "UTF-8"));

					} catch (UnsupportedEncodingException e) {
						throw new InvalidParameterException("", resources
								.getString("UNSUPPORTED_ENCODING"));
					}
				} else {
					// Every declared hidden field must exist for every record: with hidden field
					// "k", record 2 needs the parameter k.2.
					throw new NoParameterException(paramName);
				}
			}

			// The separator is read straight from the applet here, so a blank value also falls
			// back to ".". ParamRecordFieldSeparator, by contrast, keeps an empty string.
			String separador = pai.getParameter("separator");
			if (separador == null || separador.trim().length() == 0) {
				separador = ".";
			}

			recordList.add(createRecord(recSkels[i], hiddenFieldsMap, separador));
		}

		value = recordList;

	}

}
