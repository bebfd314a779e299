package br.com.jalvalor.signapplet.iteration.processprogress;

import javax.swing.BoundedRangeModel;

/**
 * Default process progress model.
 */
public class DefaultProcessProgressModel extends AbstractProcessProgressModel {

    private final String processName;
    private String statusDescription;
    /**
     * Once true, finished never goes back to false, so the first of cancel, error or OK is the
     * only outcome and later status updates are ignored.
     */
    private boolean finished;
    private boolean cancelled;
    /**
     * cancelAllowed, hasProgressBar and processName never change after construction, so their
     * getters read them without the lock.
     */
    private boolean cancelAllowed;
    private boolean hasProgressBar;
    private BoundedRangeModel progressBarModel;
    private int progressBarMode;
    private Exception failureException;

    /**
     * Constructor.
     * 
     * @param processName
     *            name of the process
     * @param statusDescription
     *            the initial status description
     * @param cancelAllowed
     *            whether cancelling is allowed
     * @param hasProgressBar
     *            whether has a progress bar or not
     * @param progressBarMode
     *            the progress bar mode
     * @param progressBarModel
     *            the progress bar model
     */
    public DefaultProcessProgressModel(String processName, String statusDescription, boolean cancelAllowed, boolean hasProgressBar, int progressBarMode,
            BoundedRangeModel progressBarModel) {
        this.processName = processName;
        this.statusDescription = statusDescription;
        this.cancelAllowed = cancelAllowed;
        this.hasProgressBar = hasProgressBar;
        this.progressBarMode = progressBarMode;
        this.progressBarModel = progressBarModel;
    }

    /**
     * Cancels the process.
     * 
     * @throws RuntimeException
     *             if cancelling the process is not allowed
     */
    public synchronized void cancelProcess() {
        // The permission check comes first, so a disallowed cancel throws even after the process
        // has finished.
        if (!cancelAllowed) {
            throw new RuntimeException("Cancelling the process is not allowed.");
        }
        if (!finished) {
            cancelled = true;
            finished = true;
            // Listeners are called with this model's lock held, so the lock order is this model
            // first, then the listener set.
            fireProcessAborted();
        }
    }

    /**
     * Returns the process finish status: 1 if an exception occurred, 2 if the
     * process was cancelled, 0 otherwise.
     */
    public synchronized int getProcessFinishStatus() {
        // Also 0 while the process is still running, and after exceptionOcurred(null), which
        // finishes the process without recording an exception; check isProcessFinished as well.
        return failureException != null ? 1 : cancelled ? 2 : 0;
    }

    /**
     * Returns whether or not cancelling the process is allowed.
     */
    public boolean cancelProcessAllowed() {
        return cancelAllowed;
    }

    /**
     * Returns whether the process has a progress bar or not.
     */
    public boolean hasProgressBar() {
        return hasProgressBar;
    }

    /**
     * Returns the progress bar mode. 1 means determined progress, any other
     * value indeterminate progress.
     * 
     * @throws RuntimeException
     *             if there is no progress bar
     */
    public synchronized int getProgressBarMode() {

        if (hasProgressBar) {
            return progressBarMode;
        } else {
            throw new RuntimeException("No progress bar present.");
        }
    }

    /**
     * Changes the progress bar mode. 1 means determined progress, any other
     * value indeterminate progress.
     * 
     * @throws RuntimeException
     *             if there is no progress bar
     */
    public synchronized void setProgressBarMode(int progressBarMode) {

        if (hasProgressBar) {
            this.progressBarMode = progressBarMode;
            // Fired only when a progress bar exists, so listeners can call getProgressBarMode
            // without hitting the no-bar exception.
            this.fireProgressBarModeChanged();
        } else {
            throw new RuntimeException("No progress bar present.");
        }
    }

    /**
     * Returns the progress bar model.
     * 
     * @throws RuntimeException
     *             if there is no progress bar
     */
    public synchronized BoundedRangeModel getProgressBarModel() {
        if (hasProgressBar) {
            return progressBarModel;
        } else {
            throw new RuntimeException("No progress bar present.");
        }
    }

    /**
     * Returns the name of the process.
     */
    public String getProcessName() {
        return processName;
    }

    /**
     * Returns the current status description.
     */
    public synchronized String getStatusDescription() {
        return statusDescription;
    }

    public synchronized boolean isProcessFinished() {
        return finished;
    }

    public synchronized Exception getFailureException() {
        return failureException;
    }

    /**
     * Should be called by the process controller in order to notify about an
     * exception. In this case, the process will be finished.
     */
    public synchronized void exceptionOcurred(Exception e) {
        if (!finished) {
            this.failureException = e;
            finished = true;
            fireProcessFinishedWithError();
        }
    }

    /**
     * Should be called by the process controller in order to notify that the
     * process finished without problems.
     */
    public synchronized void finishedOK() {
        if (!finished) {
            finished = true;
            fireProcessFinishedOK();
        }
    }

    /**
     * Should be called by the process controller in order to notify about
     * process status change.
     */
    public synchronized void setStatusDescription(String statusDescription) {
        if (!finished) {
            this.statusDescription = statusDescription;
            fireProcessStatusChanged();
        }
    }

}
