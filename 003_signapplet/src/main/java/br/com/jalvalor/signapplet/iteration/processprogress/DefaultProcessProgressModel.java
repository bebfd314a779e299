/*
 * Holds the state of one process and announces each change through the inherited listener set.
 * Once finishedOK, exceptionOcurred or cancelProcess has marked it finished, later calls to any of
 * them or to setStatusDescription are ignored, so exactly one finish event is fired. The progress
 * bar getters and setters throw when the model was built without a bar. Mutators are synchronized
 * on the model, so listeners are called while it is locked.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import javax.swing.BoundedRangeModel;

public class DefaultProcessProgressModel extends AbstractProcessProgressModel {

	private boolean canceled, finished;
	private final String processName;
	private String statusDescription;
	private Exception exception;
	private boolean hasProgressBar, cancelProcessAllowed;
	private int progressBarMode;
	private BoundedRangeModel progressBarModel;

	public DefaultProcessProgressModel(String processName,
			String statusDescription, boolean cancelProcessAllowed,
			boolean hasProgressBar, int progressBarMode,
			BoundedRangeModel progressBarModel) {
		this.processName = processName;
		this.statusDescription = statusDescription;
		this.cancelProcessAllowed = cancelProcessAllowed;
		this.hasProgressBar = hasProgressBar;
		this.progressBarMode = progressBarMode;
		this.progressBarModel = progressBarModel;
	}

	/**
	 * Not synchronized: this flag and hasProgressBar are set only by the constructor.
	 */
	public boolean cancelProcessAllowed() {
		return cancelProcessAllowed;
	}

	public boolean hasProgressBar() {
		return hasProgressBar;
	}

	public synchronized int getProgressBarMode() {
		if (hasProgressBar)
			return progressBarMode;
		else
			throw new RuntimeException("No progress bar present.");
	}

	public synchronized void setProgressBarMode(int progressBarMode) {
		if (hasProgressBar) {
			this.progressBarMode = progressBarMode;
			fireProgressBarModeChanged();
		} else
			throw new RuntimeException("No progress bar present.");
	}

	public synchronized BoundedRangeModel getProgressBarModel() {
		if (hasProgressBar)
			return progressBarModel;
		else
			throw new RuntimeException("No progress bar present.");
	}

	public synchronized void setProgressBarModel(
			BoundedRangeModel progressBarModel) {
		if (hasProgressBar) {
			// Only allowed in determinate mode; setProgressBarMode must switch modes first.
			if (progressBarMode == ProcessProgressModel.INDETERMINATE_MODE)
				throw new RuntimeException(
						"The model can be set only on the"
								+ "determinate mode.");
			this.progressBarModel = progressBarModel;
			fireProgressBarModelChanged();
		} else
			throw new RuntimeException("No progress bar present.");
	}

	public String getProcessName() {
		return this.processName;
	}

	public synchronized String getStatusDescription() {
		return statusDescription;
	}

	public synchronized boolean isProcessFinished() {
		return finished;
	}

	/**
	 * Cancelling a finished process does nothing, but a model that disallows cancelling throws
	 * even then.
	 */
	public synchronized void cancelProcess() {
		if (cancelProcessAllowed) {
			if (!this.finished) {
				this.canceled = true;
				this.finished = true;
				fireProcessAborted();
			}
		} else
			throw new RuntimeException("Cancelling the process is not allowed.");
	}

	/**
	 * The exception is checked first, then the cancel flag; since each finishing call requires the
	 * model to be unfinished, at most one of them is set. Before the process finishes this reports
	 * FINISHED_OK, and exceptionOcurred(null) finishes the model yet also reports FINISHED_OK.
	 */
	public synchronized int getProcessFinishStatus() {
		return exception != null ? ProcessProgressModel.FINISHED_ERROR
				: (canceled ? ProcessProgressModel.FINISHED_CANCELED
						: ProcessProgressModel.FINISHED_OK);
	}

	public synchronized Exception getFailureException() {
		return exception;
	}

	public synchronized void exceptionOcurred(Exception exception) {
		if (!this.finished) {
			this.exception = exception;
			this.finished = true;
			fireProcessFinishedWithError();
		}
	}

	public synchronized void finishedOK() {
		if (!this.finished) {
			this.finished = true;
			fireProcessFinishedOK();
		}
	}

	public synchronized void setStatusDescription(String statusDescription) {
		if (!this.finished) {
			this.statusDescription = statusDescription;
			fireProcessStatusChanged();
		}
	}
}
