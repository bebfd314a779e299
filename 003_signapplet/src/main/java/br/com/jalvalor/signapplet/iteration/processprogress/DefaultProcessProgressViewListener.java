/*
 * Answers the dialog's cancel choice by setting the shared InstallComponents.stopVerification
 * flag, without cancelling the model.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import br.com.jalvalor.signapplet.install.InstallComponents;

public class DefaultProcessProgressViewListener implements
		ProcessProgressViewListener {

	public void cancelOptionSelected() {
		InstallComponents.stopVerification = true;		
	}

}
