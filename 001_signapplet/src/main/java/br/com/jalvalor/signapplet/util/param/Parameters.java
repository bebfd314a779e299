/*
 * Keeps one parameter registry per applet type and fills it by running each Param from the
 * registered factory against the applet. setParamFactory must be called before processApplet, and
 * processApplet must run before getParameter or setParameter, because the map is created there.
 * Params are processed and stored in list order, so a Param can read the values of those listed
 * before it.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.ParamFactory;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class Parameters {
	
	private static HashMap instances;

	private Map params;

	private ParamFactory paramFactory;

	/**
	 * Repeated calls with an equal appletType return the same instance.
	 */
	public static Parameters getInstance(Integer appletType) {
		if (instances == null)
			instances = new HashMap();
		if (!instances.containsKey(appletType))
			instances.put(appletType, new Parameters());
		return (Parameters) instances.get(appletType);
	}

	public void setParamFactory(ParamFactory paramFactory) {
		this.paramFactory = paramFactory;
	}

	public void processApplet(PseudoAppletInterface pseudoApplet)
			throws NoParameterException, InvalidParameterException {
		Param param;
		// Each run starts from a fresh map, which drops earlier results and any setParameter
		// overrides.
		params = new Hashtable();

		for (Iterator i = paramFactory.getParams().iterator(); i.hasNext();) {
			param = (Param) i.next();
			param.processParameter(pseudoApplet);
			params.put(param.getParameterName(), param);
		}
	}

	private Object getValueByName(String paramName) {

		Param param = (Param) (params.get(paramName));

		if (param == null)
			return null;

		return param.getValue();
	}

	public Object getParameter(Param param) {
		return getValueByName(param.getParameterName());
	}

	public void setParameter(Param param) {

		if (params.containsKey(param.getParameterName()))
			params.remove(param.getParameterName());

		params.put(param.getParameterName(), param);

	}

	private Parameters() {
	}
}
