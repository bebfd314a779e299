/*
 * Turns the record skeletons read from the applet parameters into a list of Record objects and
 * stores that list as the parameter value. Subclasses decide which Record type each skeleton
 * becomes.
 */
package br.com.jalvalor.signapplet.util.param;

import br.com.jalvalor.signapplet.entity.Record;
import br.com.jalvalor.signapplet.exception.InvalidParameterException;
import br.com.jalvalor.signapplet.exception.NoParameterException;
import br.com.jalvalor.signapplet.interfaces.PseudoAppletInterface;

import java.util.LinkedList;
import java.util.List;

public abstract class ParamNonSendableRecords extends ParamRecords {

	/**
	 * Called once per skeleton, in the order the skeletons were read, by processParameter.
	 */
	protected abstract Record createRecord(RecordSkel skel);
	

	@SuppressWarnings("unchecked")
	public void processParameter(PseudoAppletInterface pai)
			throws NoParameterException, InvalidParameterException {
		
		List recList = new LinkedList();
		RecordSkel[] recSkels = super.readRecordSkels(pai);
		for (int i = 0; i < recSkels.length; i++)
			recList.add(createRecord(recSkels[i]));
		value = recList;
	}
	
	
	public void setValue(List entries)
	{
		value = entries;
	}

}
