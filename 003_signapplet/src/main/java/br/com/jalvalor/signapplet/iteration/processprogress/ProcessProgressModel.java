/*
 * Read-only view of a running process for its progress dialog: name, status text, finish state and
 * cause, cancel permission and an optional progress bar, plus listener registration.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import javax.swing.BoundedRangeModel;

public interface ProcessProgressModel {

	/**
	 * Finish status and bar mode codes share values, so FINISHED_ERROR equals DETERMINATE_MODE;
	 * keep the two sets apart.
	 */
	public static final int FINISHED_OK = 0;
	public static final int FINISHED_ERROR = 1;
	public static final int FINISHED_CANCELED = 2;
	public static final int DETERMINATE_MODE = 1;
	public static final int INDETERMINATE_MODE = 2;

	public String getProcessName();

	public String getStatusDescription();

	public boolean isProcessFinished();

	public void cancelProcess();

	public int getProcessFinishStatus();

	public Exception getFailureException();

	public boolean cancelProcessAllowed();

	public boolean hasProgressBar();

	public int getProgressBarMode();

	public BoundedRangeModel getProgressBarModel();

	public void addProcessProgressModelListener(
			ProcessProgressModelListener listener);

	public void removeProcessProgressModelListener(
			ProcessProgressModelListener listener);

}
