/*
 * Lets a caller fetch the exception an operation's outcome carries.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

public interface OperationResult {

	public Exception getException();

}
