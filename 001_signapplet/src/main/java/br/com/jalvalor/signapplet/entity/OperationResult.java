/*
 * Lets an operation's result expose an Exception through getException.
 */
package br.com.jalvalor.signapplet.entity;

public interface OperationResult{
	public Exception getException();
}
