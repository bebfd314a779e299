/*
 * Shows a modal progress dialog for a ProcessProgressModel: the process name and status, an
 * optional progress bar and an optional cancel button. The dialog subscribes to the model at
 * construction and reposts every model event to the Swing event thread. There the labels and bar
 * are updated, and any finish event hides the dialog. Cancelling, by button or close box, only
 * notifies the view's own listeners and leaves the model untouched. Callers construct it, add view
 * listeners, call showInNewThread, drive the model to a finish, then call waitUntilHidden.
 */
package br.com.jalvalor.signapplet.iteration.processprogress;

import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class ProcessProgressView extends JDialog {

	private static final long serialVersionUID = 1L;
	JPanel progressBarPanel = new JPanel();
	JPanel buttonPanel = new JPanel();
	JProgressBar progressBar = new JProgressBar();
	JButton cancelButton = new JButton();
	Border border1;
	JPanel mainPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JPanel componentsPanel = new JPanel(new BorderLayout());
	JLabel processStatusLabel = new JLabel();
	JLabel processDescriptionLabel = new JLabel();
	FlowLayout flowLayout1 = new FlowLayout();
	JPanel messagePanel = new JPanel();
	JPanel imagePanel = new JPanel();
	JLabel imageLabel = new JLabel();
	BorderLayout borderLayout2 = new BorderLayout();
	BorderLayout borderLayout3 = new BorderLayout();
	Border border2;
	FlowLayout flowLayout2 = new FlowLayout();
	Border border3;
	public final static Icon ICON = LoadImages.getImage("watch.png");
	private ProcessProgressModel model;
	/**
	 * Notified in registration order; a listener added twice is called twice.
	 */
	private List listeners = new ArrayList();

	public ProcessProgressView(Dialog owner, String title,
			ProcessProgressModel model) {
		super(owner, title);
		init(model);
	}

	public ProcessProgressView(Frame owner, String title,
			ProcessProgressModel model) {
		super(owner, title);
		init(model);
	}

	public ProcessProgressView(String title, ProcessProgressModel model) {
		init(model);
		setTitle(title);
	}

	public void addProcessProgressViewListener(
			ProcessProgressViewListener listener) {
		this.listeners.add(listener);
	}

	public void removeProcessProgressViewListener(
			ProcessProgressViewListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * The dialog is modal, so setVisible(true) blocks until it is hidden. Showing it on its own
	 * thread lets the caller go on driving the model. Example thread name:
	 * "main_ProcessProgressView". yield only gives the new thread a chance to run; the dialog need
	 * not be visible on return. It is shown on the event thread, where it is also updated and
	 * hidden, and not at all once the model has finished, so a process that ends first leaves no
	 * dialog behind.
	 */
	public void showInNewThread() {
		String threadName = Thread.currentThread().getName();
		Thread t = new Thread(threadName + "_ProcessProgressView") {
			public void run() {
				Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
				try {
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (!model.isProcessFinished())
								setVisible(true);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
		Thread.yield();
	}

	/**
	 * Calls each view listener on the calling thread, which is the event thread for the button and
	 * the close box.
	 */
	protected void fireCancelOptionSelectedEvent() {
		fire(new CancelOptionSelectedEvent());
	}

	/**
	 * The model must be stored before jbInit, which reads it, and the labels are filled before
	 * pack so the first size fits the initial text.
	 */
	private void init(ProcessProgressModel model) {
		this.model = model;
		jbInit();
		updateMessage();
		if (this.model.cancelProcessAllowed()) {
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					doCancelOption();
				}
			});
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					doCancelOption();
				}
			});
		}
		// The close box never hides the dialog itself; with cancelling allowed it goes through
		// doCancelOption, otherwise it does nothing.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		if (this.model.hasProgressBar()) {
			componentsPanel.add(progressBarPanel, BorderLayout.CENTER);
			// Called only with a bar present, because the model's bar getters throw otherwise.
			updateProgressBarMode();
		}
		// The model calls these on whatever thread drives it, while holding its lock; posting the
		// work with invokeLater keeps Swing updates on the event thread and lets the model's
		// caller go on.
		this.model
				.addProcessProgressModelListener(new ProcessProgressModelListener() {
					public void processStatusChanged() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								updateMessage();
							}
						});
					}

					public void processFinishedOK() {
						hideLater();
					}

					public void processFinishedWithError() {
						hideLater();
					}

					public void processAborted() {
						hideLater();
					}

					public void progressBarModeChanged() {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								updateProgressBarMode();
							}
						});
					}

					public void progressBarModelChanged() {
						SwingUtilities.invokeLater(new Runnable() {
							// Reads the model's bar model when the task runs, not when the event
							// fired.
							public void run() {
								progressBar
										.setModel(ProcessProgressView.this.model
												.getProgressBarModel());
							}
						});
					}
				});
		// Sizing and centering come after every optional panel is added, so the dialog fits them.
		pack();
		Util.centerOnScreen(this);
	}

	private void jbInit() {
		// Outer padding depends on the neighbours. With a cancel button, the bottom is left to the
		// button panel's own 20-pixel border. With neither bar nor button there is no icon column,
		// so the left side gets 20 pixels too. Otherwise the icon panel's 20-pixel left border
		// supplies the left side.
		if (this.model.cancelProcessAllowed())
			border2 = BorderFactory.createEmptyBorder(20, 0, 0, 20);
		else if (!this.model.cancelProcessAllowed()
				&& !this.model.hasProgressBar())
			border2 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
		else
			border2 = BorderFactory.createEmptyBorder(20, 0, 20, 20);
		border3 = BorderFactory.createEmptyBorder(0, 0, 20, 0);
		imageLabel.setIcon(ICON);
		border1 = BorderFactory.createEmptyBorder(20, 20, 0, 0);
		progressBar.setPreferredSize(new Dimension(220, 16));
		cancelButton.setText("Cancelar");
		setResizable(false);
		setModal(true);
		getContentPane().setLayout(borderLayout3);
		mainPanel.setLayout(borderLayout1);
		flowLayout1.setAlignment(FlowLayout.LEFT);
		flowLayout1.setVgap(0);
		messagePanel.setLayout(flowLayout1);
		imagePanel.setLayout(borderLayout2);
		borderLayout3.setHgap(15);
		mainPanel.setBorder(border2);
		imagePanel.setBorder(border1);
		buttonPanel.setLayout(flowLayout2);
		flowLayout2.setHgap(0);
		flowLayout2.setVgap(0);
		buttonPanel.setBorder(border3);
		if (this.model.hasProgressBar()) {
			// borderLayout1's gap separates the message from the bar; borderLayout3's separates
			// the main area from the button panel.
			borderLayout1.setVgap(15);
			borderLayout3.setVgap(15);
		} else
			borderLayout3.setVgap(5);
		getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(componentsPanel, BorderLayout.CENTER);
		mainPanel.add(messagePanel, BorderLayout.NORTH);
		messagePanel.add(processDescriptionLabel, null);
		messagePanel.add(processStatusLabel, null);
		// A dialog with neither bar nor button shows just the centred message, without the icon.
		if (!this.model.hasProgressBar() && !this.model.cancelProcessAllowed()) {
			flowLayout1.setAlignment(FlowLayout.CENTER);
		} else
			getContentPane().add(imagePanel, BorderLayout.WEST);
		imagePanel.add(imageLabel, BorderLayout.NORTH);
		progressBarPanel.add(progressBar, null);
		buttonPanel.add(cancelButton, null);
		// A visible glass pane with the wait cursor shows the busy pointer over the whole dialog.
		getGlassPane().setCursor(
				Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		getGlassPane().setVisible(true);
	}

	/** Hides the dialog on the event thread, after a show that is already queued there. */
	private void hideLater() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setVisible(false);
			}
		});
	}

	/**
	 * Called off the event thread once the model has finished, waits there for the hide. A message
	 * shown next then does not take the closing dialog as its owner and close with it.
	 */
	public void waitUntilHidden() {
		if (SwingUtilities.isEventDispatchThread())
			return;
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only notifies view listeners; the dialog stays up until the model finishes, since nothing
	 * here calls cancelProcess.
	 */
	final void doCancelOption() {
		fireCancelOptionSelectedEvent();
	}

	/**
	 * A null name counts as empty, and the separator appears only after a non-empty name. Example:
	 * name "Copy" and status "step 2" give "Copy" and ": step 2". With a null name the second
	 * label reads "step 2". A null or empty status shows "..." whatever the name.
	 */
	private void updateMessage() {
		String processName = this.model.getProcessName() == null ? ""
				: this.model.getProcessName();
		processDescriptionLabel.setText(processName);
		String separator = processName.equals("") ? "" : ": ";
		processStatusLabel
				.setText((this.model.getStatusDescription() == null || this.model
						.getStatusDescription().equals("")) ? "..."
						: (separator + this.model.getStatusDescription()));
	}

	/**
	 * Determinate mode installs the model's range, so the bar follows its value; any other mode
	 * code switches the bar to its animated indeterminate display.
	 */
	private void updateProgressBarMode() {
		if (this.model.getProgressBarMode() == ProcessProgressModel.DETERMINATE_MODE) {
			progressBar.setIndeterminate(false);
			progressBar.setModel(this.model.getProgressBarModel());
		} else
			progressBar.setIndeterminate(true);
	}

	private static abstract class Event {
		public abstract void fire(ProcessProgressViewListener listener);
	}

	private static class CancelOptionSelectedEvent extends Event {
		public void fire(ProcessProgressViewListener listener) {
			listener.cancelOptionSelected();
		}
	}

	private void fire(Event event) {
		synchronized (listeners) {
			for (Iterator i = listeners.iterator(); i.hasNext();) {
				event.fire((ProcessProgressViewListener) i.next());
			}
		}
	}

}
