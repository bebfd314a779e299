package br.com.jalvalor.signapplet.iteration.processprogress;

import br.com.jalvalor.signapplet.images.LoadImages;
import br.com.jalvalor.signapplet.util.Util;
import br.com.jalvalor.signapplet.util.i10n.AppletResourceBundle;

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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/**
 * Shows the progress of a long running process.
 */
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

    /**
     * Icon shown beside the message.
     */
    public static final Icon ICON = LoadImages.getImage("watch.png");

    private ProcessProgressModel model;

    private List listeners = new ArrayList();

    /**
     * Constructor.
     * 
     * @param parent
     *            the parent window
     * @param caption
     *            the title of the dialog
     * @param model
     *            the progress model
     */
    public ProcessProgressView(Dialog parent, String caption, ProcessProgressModel model) {
        super(parent, caption);
        initialize(model);
    }

    /**
     * Constructor.
     * 
     * @param parent
     *            the parent window
     * @param caption
     *            the title of the dialog
     * @param model
     *            the progress model
     */
    public ProcessProgressView(Frame parent, String caption, ProcessProgressModel model) {
        super(parent, caption);
        initialize(model);
    }

    /**
     * Constructor.
     * 
     * @param caption
     *            the title of the dialog
     * @param model
     *            the progress model
     */
    public ProcessProgressView(String caption, ProcessProgressModel model) {
        super();
        initialize(model);
        this.setTitle(caption);
    }

    /**
     * Adds a new listener.
     */
    public void addProcessProgressViewListener(ProcessProgressViewListener listener) {
        // A list, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * Removes an existing listener.
     */
    public void removeProcessProgressViewListener(ProcessProgressViewListener listener) {
        listeners.remove(listener);
    }

    protected void fireCancelOptionSelectedEvent() {
        this.fireEvent(new CancelOptionSelectedEvent());
    }

    /**
     * Shows the window in a new thread.
     */
    public void showInNewThread() {
        String threadName = Thread.currentThread().getName();
        // setVisible on this modal dialog blocks until the dialog is hidden, so it runs on its own
        // thread and the caller can go on driving the process; called from thread "main", the new
        // thread is named "main_ProcessProgressView".
        new Thread(threadName + "_ProcessProgressView") {
            public void run() {
                Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
                setVisible(true);
            }
        }.start();
        // Gives the new thread a chance to start before the caller continues; it does not wait for
        // the dialog to appear.
        Thread.yield();
    }

    /**
     * Initializes the view.
     */
    private void initialize(ProcessProgressModel model) {
        // Set before initComponents, which reads the model to choose borders and layout.
        this.model = model;

        initComponents();
        updateStatusLabels();

        if (this.model.cancelProcessAllowed()) {
            this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
            // Closing the window counts as cancel only when cancelling is allowed; otherwise the
            // close button does nothing because of DO_NOTHING_ON_CLOSE below.
            addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    onCancel();
                }
            });
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
        }

        // The dialog never hides itself on close; only the model's finish, error or abort events
        // hide it.
        this.setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        // add progress bar if necessary
        if (this.model.hasProgressBar()) {
            componentsPanel.add(progressBarPanel, BorderLayout.CENTER);
            // Called only when a progress bar exists, since getProgressBarMode throws otherwise.
            updateProgressBarMode();
        }

        this.model.addProcessProgressModelListener(new ProcessProgressModelListener() {
            public void processStatusChanged() {
                updateStatusLabels();
            }

            // Hiding the modal dialog releases the setVisible call blocked in the thread started
            // by showInNewThread.
            public void processFinishedOK() {
                (ProcessProgressView.this).setVisible(false);
            }

            public void processFinishedWithError() {
                (ProcessProgressView.this).setVisible(false);
            }

            public void processAborted() {
                (ProcessProgressView.this).setVisible(false);
            }

            public void progressBarModeChanged() {
                ProcessProgressView.this.updateProgressBarMode();
            }

            public void progressBarModelChanged() {
                ProcessProgressView.this.progressBar.setModel(ProcessProgressView.this.model.getProgressBarModel());
            }
        });

        // Packed after every optional panel is added, and centered afterwards so the final size is
        // used.
        this.pack();
        Util.centerOnScreen(this);
    }

    /**
     * Initializes the window components.
     */
    private void initComponents() {

        // load i18n
        ResourceBundle bundle = AppletResourceBundle.getInstance();

        // borders
        if (model.cancelProcessAllowed()) {
            // Empty borders take top, left, bottom, right. With cancel there is no bottom gap
            // because the button panel adds its own 20 below.
            border2 = BorderFactory.createEmptyBorder(20, 0, 0, 20);
        } else if (!model.cancelProcessAllowed() && !model.hasProgressBar()) {
            // Neither cancel nor bar: the image panel is left out below, so the main panel needs
            // its own 20 on the left.
            border2 = BorderFactory.createEmptyBorder(20, 20, 20, 20);
        } else {
            // Bar without cancel: the image panel at WEST supplies the 20 on the left.
            border2 = BorderFactory.createEmptyBorder(20, 0, 20, 20);
        }

        border3 = BorderFactory.createEmptyBorder(0, 0, 20, 0);
        imageLabel.setIcon(ICON);

        border1 = BorderFactory.createEmptyBorder(20, 20, 0, 0);
        progressBar.setPreferredSize(new Dimension(220, 16));

        // cancel button
        cancelButton.setText(bundle.getString("CANCEL"));

        // window settings
        this.setResizable(false);
        this.setModal(true);
        this.getContentPane().setLayout(borderLayout3);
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

        if (model.hasProgressBar()) {
            borderLayout1.setVgap(15);
            borderLayout3.setVgap(15);
        } else {
            borderLayout3.setVgap(5);
        }

        this.getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(componentsPanel, BorderLayout.CENTER);
        mainPanel.add(messagePanel, BorderLayout.NORTH);
        messagePanel.add(processDescriptionLabel, null);
        messagePanel.add(processStatusLabel, null);

        if (model.hasProgressBar() || model.cancelProcessAllowed()) {
            this.getContentPane().add(imagePanel, BorderLayout.WEST);
        } else {
            // Without the image panel the message is centered instead of left-aligned.
            flowLayout1.setAlignment(FlowLayout.CENTER);
        }

        imagePanel.add(imageLabel, BorderLayout.NORTH);
        progressBarPanel.add(progressBar, null);
        buttonPanel.add(cancelButton, null);

        // A visible glass pane shows the wait cursor over the whole dialog.
        getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getGlassPane().setVisible(true);
    }

    /**
     * Only notifies view listeners; the view does not change the model itself, so the dialog stays
     * up until some listener ends the process.
     */
    private void onCancel() {
        fireCancelOptionSelectedEvent();
    }

    /**
     * Shows the process name and its current status description.
     */
    private void updateStatusLabels() {
        String processName = model.getProcessName() == null ? "" : model.getProcessName();
        processDescriptionLabel.setText(processName);

        // Name "Sign" with status "Reading" shows "Sign: Reading"; an empty name shows just
        // "Reading"; a null or empty status shows "..." after the name.
        String str = processName.equals("") ? "" : ": ";
        processStatusLabel.setText(model.getStatusDescription() != null && !model.getStatusDescription().equals("") ? str
                + model.getStatusDescription()
                : "...");
    }

    /**
     * Mode 1 shows determined progress, any other mode indeterminate progress.
     */
    private void updateProgressBarMode() {
        // Any mode other than 1 keeps the previously set model and only switches to indeterminate.
        if (this.model.getProgressBarMode() == 1) {
            progressBar.setIndeterminate(false);
            progressBar.setModel(this.model.getProgressBarModel());
        } else {
            progressBar.setIndeterminate(true);
        }
    }

    private void fireEvent(Event e) {
        synchronized (listeners) {
            for (Iterator it = listeners.iterator(); it.hasNext();) {
                ProcessProgressViewListener l = (ProcessProgressViewListener) it.next();
                e.fire(l);
            }
        }
    }

    private static abstract class Event {
        public abstract void fire(ProcessProgressViewListener l);
    }

    private static class CancelOptionSelectedEvent extends Event {
        public void fire(ProcessProgressViewListener l) {
            l.cancelOptionSelected();
        }
    }

}
