package br.com.jalvalor.signapplet.iteration;

import br.com.jalvalor.signapplet.entity.OperationResult;

/**
 * Carries the result of an operation, to be handed to
 * {@link AbstractIterationController#finishOperation(OperationResult)}.
 */
class OperationResultTransport implements OperationResult {

	private Exception exception;

	private boolean retry;
	
	private boolean confirmed;
	
	/**
	 * Constructor for the exception transport
	 * 
	 * @param exception the exception
	 * @param retry whether the operation should be retried
	 */
	OperationResultTransport(Exception exception, boolean retry) {
		// A null exception means success for finishOperation.
		this.exception = exception;
		this.retry = retry;
	}
	
	/**
	 * Constructor for the confirmation transport
	 * 
	 * @param confirmed the data to be considered confirmed
	 */
	OperationResultTransport(boolean confirmed) {
		// The exception stays null, so finishOperation treats this result as success.
		this.confirmed = confirmed;
	}
	
	public Exception getException() {
		return exception;
	}
	
	boolean isConfirmed() {
		return confirmed;
	}
}
