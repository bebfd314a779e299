/*
 * Implements every listener callback as an empty method, so a subclass overrides only the
 * notifications it needs.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

public abstract class ProcessProgressModelAdapter implements
		ProcessProgressModelListener {

	public void processStatusChanged() {
	}

	public void processFinishedOK() {
	}

	public void processFinishedWithError() {
	}

	public void processAborted() {
	}

	public void progressBarModeChanged() {
	}

	public void progressBarModelChanged() {
	}

}
