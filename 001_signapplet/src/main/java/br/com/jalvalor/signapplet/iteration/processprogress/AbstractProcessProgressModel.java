package br.com.jalvalor.signapplet.iteration.processprogress;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BoundedRangeModel;

/**
 * Keeps listener registration and dispatch for subclasses; each event reaches listeners on
 * whichever thread calls the fire method.
 */
public abstract class AbstractProcessProgressModel implements ProcessProgressModel {

    /**
     * A set, so registering the same listener twice has no effect and the notification order is
     * unspecified.
     */
    private final Set listeners = new HashSet();

    @Override
    public void addProcessProgressModelListener(ProcessProgressModelListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeProcessProgressModelListener(ProcessProgressModelListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected void fireProcessStatusChanged() {
        fireEvent(new ProcessStatusChangedEvent());
    }

    protected void fireProcessFinishedOK() {
        fireEvent(new ProcessFinishedOKEvent());
    }

    protected void fireProcessFinishedWithError() {
        fireEvent(new ProcessFinishedWithErrorEvent());
    }

    protected void fireProcessAborted() {
        fireEvent(new ProcessAbortedEvent());
    }

    protected void fireProgressBarModeChanged() {
        fireEvent(new ProgressBarModeChangedEvent());
    }

    /**
     * Listeners run while the lock on the set is held, so a callback must not add or remove
     * listeners: the same thread re-enters the lock and the set's iterator would fail.
     */
    private void fireEvent(Event event) {
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ProcessProgressModelListener l = (ProcessProgressModelListener) it.next();
                event.fire(l);
            }
        }
    }

    /* Fires events */
    private static interface Event {

        public abstract void fire(ProcessProgressModelListener l);

    }

    private static class ProcessStatusChangedEvent implements Event {

        public void fire(ProcessProgressModelListener l) {
            l.processStatusChanged();
        }

    }

    private static class ProcessFinishedOKEvent implements Event {

        public void fire(ProcessProgressModelListener l) {
            l.processFinishedOK();
        }

    }

    private static class ProcessFinishedWithErrorEvent implements Event {

        public void fire(ProcessProgressModelListener l) {
            l.processFinishedWithError();
        }

    }

    private static class ProcessAbortedEvent implements Event {

        public void fire(ProcessProgressModelListener l) {
            l.processAborted();
        }

    }

    private static class ProgressBarModeChangedEvent implements Event {

        public void fire(ProcessProgressModelListener l) {
            l.progressBarModeChanged();
        }

    }

}
