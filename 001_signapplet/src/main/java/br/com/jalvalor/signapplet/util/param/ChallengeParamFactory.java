package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.ParamFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Factory de parametros Pseudoapplet pra assinar desafio.
 */
public class ChallengeParamFactory implements ParamFactory {

	/**
	 * getParams returns them in the order they are added here.
	 */
	private List params;

	/**
	 * Construtor padrão.
	 */
	public ChallengeParamFactory() {
		// A reduced set for signing a challenge: no file, recipient, button or server-URL
		// parameters.
		params = new LinkedList();
		params.add(new ParamRemoteMessages());
		params.add(new ParamMessagesURL());
		params.add(new ParamLocale());
		params.add(new ParamUserID());
		params.add(new ParamLookAndFeel());
		params.add(new ParamChallenge());
		params.add(new ParamConfigType());
		params.add(new ParamTokenOnly());		
		params.add(new ParamGenerateLog());
		params.add(new ParamRecordFieldSeparator());
	}

	/**
	 * @return lista de parametros para assinar o desafio.
	 */
	public List getParams() {
		// A copy, so callers can reorder or remove entries without changing this factory's list.
		return new LinkedList(params);
	}

}
