/*
 * Callbacks a model invokes on each registered listener, one per kind of change in process state.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

public interface ProcessProgressModelListener {
	
	public void processStatusChanged();

	public void processFinishedOK();

	public void processFinishedWithError();

	public void processAborted();

	public void progressBarModeChanged();

	public void progressBarModelChanged();
}
