/*
 * Receives the dialog's cancel request, from its button or window close box.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

public interface ProcessProgressViewListener{
	
	public void cancelOptionSelected();
}
