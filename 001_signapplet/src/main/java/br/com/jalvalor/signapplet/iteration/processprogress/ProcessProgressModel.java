package br.com.jalvalor.signapplet.iteration.processprogress;

import javax.swing.BoundedRangeModel;

/**
 * Serves to centralize information about the progress of a long running
 * process, from an API client (process controller) to the process progress
 * view.
 */
public interface ProcessProgressModel {

    /**
     * Returns the name of the process.
     */
    public String getProcessName();

    /**
     * Returns the current status description.
     */
    public String getStatusDescription();

    /**
     * Returns whether or not the process is finished.
     */
    public boolean isProcessFinished();

    /**
     * Cancels the process.
     * 
     * @throws RuntimeException
     *             if cancelling the process is not allowed
     */
    public void cancelProcess();

    /**
     * Returns the process finish status.
     */
    public int getProcessFinishStatus();

    /**
     * Returns the exception that caused the process to fail.
     * 
     * @return the <code>Exception</code> instance or <code>null</code>
     */
    public Exception getFailureException();

    /**
     * Returns whether or not cancelling the process is allowed.
     */
    public boolean cancelProcessAllowed();

    /**
     * Returns whether the process has a progress bar or not.
     */
    public boolean hasProgressBar();

    /**
     * Returns the progress bar mode. 1 means determined progress, any other
     * value indeterminate progress.
     * 
     * @throws RuntimeException
     *             if there is no progress bar
     */
    public int getProgressBarMode();

    /**
     * Returns the progress bar model.
     */
    public BoundedRangeModel getProgressBarModel();

    /**
     * Adds a new listener.
     */
    public void addProcessProgressModelListener(ProcessProgressModelListener listener);

    /**
     * Removes a listener.
     */
    public void removeProcessProgressModelListener(ProcessProgressModelListener listener);

}
