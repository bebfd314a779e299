/*
 * Builds the full set of Param objects for the default signer/encryptor mode, each of which reads
 * one named page parameter and applies its own default or validation. The constructor fills the
 * list once, in a fixed order, and getParams hands out copies of that list.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.interfaces.ParamFactory;

import java.util.LinkedList;
import java.util.List;

/**
 * Factory de parametros Pseudoapplet padrão.
 */
public class DefaultParamFactory implements ParamFactory {

	/**
	 * Holds the same Param instances for the factory's whole lifetime; getParams shares them
	 * rather than copying them.
	 */
	private List params;

	/**
	 * Construtor padrão.
	 */
	public DefaultParamFactory() {
		// Entries are added in the order callers will iterate them, so inserting a new Param here
		// also fixes its position in processing.
		params = new LinkedList();
		params.add(new ParamRemoteMessages());
		params.add(new ParamMessagesURL());
		params.add(new ParamLocale());
		params.add(new ParamMode());
		params.add(new ParamViewGui());
		params.add(new ParamSignFunction());
		params.add(new ParamEncryptFunction());
		params.add(new ParamUserID());
		params.add(new ParamConfigType());
		params.add(new ParamConfigField());
		params.add(new ParamConfigURL());
		params.add(new ParamGlobalField());
		params.add(new ParamHiddenField());
		params.add(new ParamNextURL());
		params.add(new ParamRecordCountField());
		params.add(new ParamRecordField());
		params.add(new ParamRecordIdField());
		params.add(new ParamServerURL());
		params.add(new ParamSearchCertificateURL());
		params.add(new ParamRecipientName());
		params.add(new ParamAllowAddFiles());
		params.add(new ParamAllowViewFiles());
		params.add(new ParamAutoCommit());
		params.add(new ParamColumnCount());
		params.add(new ParamColumnAlias());
		params.add(new ParamColumnName());
		params.add(new ParamSendableSignableRecords());
		params.add(new ParamLookAndFeel());
		params.add(new ParamColors());
		params.add(new ParamAddButtonHelp());
		params.add(new ParamAddButtonText());
		params.add(new ParamRemoveButtonHelp());
		params.add(new ParamRemoveButtonText());
		params.add(new ParamSendButtonHelp());
		params.add(new ParamSendButtonText());
		params.add(new ParamSignButtonHelp());
		params.add(new ParamSignButtonText());
		params.add(new ParamEncryptButtonText());
		params.add(new ParamEncodeButtonText());
		params.add(new ParamRecipientButtonText());
		params.add(new ParamViewButtonHelp());
		params.add(new ParamViewButtonText());
		params.add(new ParamRecipientCount());
		params.add(new ParamRecipientCertificate());
		params.add(new ParamEnvelopeOrder());
		params.add(new ParamDetachedSignature());
		params.add(new ParamViewRecipientButton());
		params.add(new ParamAutoEncryption());
		params.add(new ParamAddCertificatePath());
		params.add(new ParamSignTime());
		params.add(new ParamTokenOnly());		
		params.add(new ParamGenerateLog());
		params.add(new ParamDigestAlgorithm());
		params.add(new ParamDigestContent());
		params.add(new ParamRecordFieldSeparator());
		params.add(new ParamSignAndEncryptGUIClass());

		// The four time-source parameters form a separate group at the end of the list.
		params.add(new ParamTimeSourceType());
		params.add(new ParamTimeSourceDateFormat());
		params.add(new ParamTimeSourceDateFormatField());
		params.add(new ParamTimeSourceURL());

	}

	/**
	 * @return lista de parametros assinador/cifrador padrão.
	 */
	public List getParams() {
		// The list is copied but the Param objects inside are shared, so values set through
		// processParameter on one copy show up in every copy.
		return new LinkedList(params);
	}

}
