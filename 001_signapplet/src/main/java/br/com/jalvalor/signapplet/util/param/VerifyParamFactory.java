/*
 * Supplies the ordered list of Param objects processed for the verify applet type.
 * Parameters.processApplet walks this list in order, so each entry's position decides which
 * earlier values it can look up while it is being processed.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.ParamFactory;

import java.util.LinkedList;
import java.util.List;

public class VerifyParamFactory implements ParamFactory {
	/**
	 * Built once in the constructor and never modified afterwards; getParams hands out copies.
	 */
	private List params;

	public VerifyParamFactory() {
		params = new LinkedList();
		params.add(new ParamRemoteMessages());
		params.add(new ParamMessagesURL());
		params.add(new ParamLocale());
		params.add(new ParamMode());
		params.add(new ParamViewGui());
		params.add(new ParamUserID());
		params.add(new ParamConfigType());
		params.add(new ParamConfigField());
		params.add(new ParamConfigURL());
		params.add(new ParamColumnCount());
		params.add(new ParamColumnName());
		params.add(new ParamColumnAlias());
		params.add(new ParamNonSendableVerifiableRecord());
		params.add(new ParamLookAndFeel());
		params.add(new ParamColors());
		params.add(new ParamVerifyButtonHelp());
		params.add(new ParamVerifyButtonText());
		params.add(new ParamSignaturesButtonText());
		params.add(new ParamSignaturesButtonHelp());
		params.add(new ParamViewButtonHelp());
		params.add(new ParamViewButtonText());
		params.add(new ParamCertificateVerifyURL());
		params.add(new ParamCertificateField());
		params.add(new ParamCertificateDateField());
		params.add(new ParamCertificateDateFormatField());
		params.add(new ParamCertificateDateFormat());
		params.add(new ParamRecursiveDecode());
		params.add(new ParamDetachedSignature());
		params.add(new ParamTokenOnly());
		params.add(new ParamGenerateLog());
		params.add(new ParamDigestAlgorithm());		
		params.add(new ParamDigestContent());
		params.add(new ParamRecordFieldSeparator());
	}

	public List getParams() {
		// Returns a new list holding the same Param instances, so callers can change the list
		// without affecting the factory, but processing still mutates the shared Param objects.
		return new LinkedList(params);
	}
}
