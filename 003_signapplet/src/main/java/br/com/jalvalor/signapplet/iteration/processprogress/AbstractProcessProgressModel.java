/*
 * Keeps a set of progress listeners and delivers six kinds of notification to them. Subclasses
 * supply the process state through the abstract getters and call the protected fire methods when
 * that state changes. Each fire method wraps one listener callback in a small Event object, so the
 * single loop in fire can deliver any of them. Registration and delivery all lock the listener
 * set, so they do not interleave across threads. Every callback runs on the calling thread while
 * that lock is held.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoundedRangeModel;

public abstract class AbstractProcessProgressModel implements
		ProcessProgressModel {

	/**
	 * A HashSet, so a listener registered twice is kept and notified once, and the order of
	 * notification is not fixed.
	 */
	private final Set listeners = new HashSet();

	public void addProcessProgressModelListener(
			ProcessProgressModelListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	public void removeProcessProgressModelListener(
			ProcessProgressModelListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	protected void fireProcessStatusChanged() {
		fire(new ProcessStatusChangedEvent());
	}

	protected void fireProcessFinishedOK() {
		fire(new ProcessFinishedOKEvent());
	}

	protected void fireProcessFinishedWithError() {
		fire(new ProcessFinishedWithErrorEvent());
	}

	protected void fireProcessAborted() {
		fire(new ProcessAbortedEvent());
	}

	protected void fireProgressBarModeChanged() {
		fire(new ProgressBarModeChangedEvent());
	}

	protected void fireProgressBarModelChanged() {
		fire(new ProgressBarModelChangedEvent());
	}

	/**
	 * Adding or removing a listener from inside a callback changes the set during this iteration,
	 * which the HashSet iterator reports with a ConcurrentModificationException.
	 */
	private void fire(Event event) {
		synchronized (listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext(); ) {
				ProcessProgressModelListener listener = (ProcessProgressModelListener)i.next();
				event.fire(listener);
			}
		}
	}

	public abstract boolean isProcessFinished();

	public abstract boolean hasProgressBar();

	public abstract String getStatusDescription();

	public abstract BoundedRangeModel getProgressBarModel();

	public abstract int getProgressBarMode();

	public abstract String getProcessName();

	public abstract int getProcessFinishStatus();

	public abstract Exception getFailureException();

	public abstract boolean cancelProcessAllowed();

	public abstract void cancelProcess();

	/**
	 * Each subclass maps to exactly one listener method.
	 */
	private static abstract class Event {
		public abstract void fire(ProcessProgressModelListener listener);
	}

	private static class ProcessStatusChangedEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.processStatusChanged();
		}
	}

	private static class ProcessFinishedOKEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.processFinishedOK();
		}
	}

	private static class ProcessFinishedWithErrorEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.processFinishedWithError();
		}
	}

	private static class ProcessAbortedEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.processAborted();
		}
	}

	private static class ProgressBarModeChangedEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.progressBarModeChanged();
		}
	}

	private static class ProgressBarModelChangedEvent extends Event {
		public void fire(ProcessProgressModelListener listener) {
			listener.progressBarModelChanged();
		}
	}

}
