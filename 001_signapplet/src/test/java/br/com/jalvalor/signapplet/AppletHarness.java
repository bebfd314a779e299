package br.com.jalvalor.signapplet;

import br.com.jalvalor.signapplet.gui.GUICertificateDialog;
import br.com.jalvalor.signapplet.iteration.processprogress.ProcessProgressView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import standin.server.TestPki;
import standin.server.WebServer;
import standin.viewer.AppletViewer;

/**
 * Runs the applets as the applet viewer does, against the server stand-in on a free port, and answers
 * their dialogs as a user would.
 */
public class AppletHarness {
	public static File site;
	public static File output;
	public static WebServer server;
	public static String base;

	/** The server with the test PKI and the pages of stubs/site, once per JVM. */
	public static synchronized void startServer() throws Exception {
		if (server != null)
			return;
		File dir = Files.createTempDirectory("harness").toFile();
		site = new File(dir, "site");
		output = new File(dir, "out");
		TestPki.write(site);
		File[] pages = new File(System.getProperty("site.pages")).listFiles();
		for (int i = 0; i < pages.length; i++)
			if (pages[i].isFile())
				Files.copy(pages[i].toPath(), new File(site, pages[i].getName()).toPath());
		server = new WebServer(0, site, output);
		server.start();
		base = "http://localhost:" + server.getPort();
	}

	/** Writes page name from a page of stubs/site, each "param=value" replacing or adding a parameter. */
	public static void page(String name, String from, String... params) throws Exception {
		String html = new String(Files.readAllBytes(new File(site, from).toPath()), "UTF-8");
		for (int i = 0; i < params.length; i++) {
			int eq = params[i].indexOf('=');
			String p = params[i].substring(0, eq);
			String tag = "<param name=\"" + p + "\" value=\"" + params[i].substring(eq + 1) + "\">";
			String re = "<param name=\"" + java.util.regex.Pattern.quote(p) + "\" value=\"[^\"]*\">";
			if (html.matches("(?s).*" + re + ".*"))
				html = html.replaceAll(re, java.util.regex.Matcher.quoteReplacement(tag));
			else
				html = html.replace("</applet>", tag + "\n</applet>");
		}
		Files.write(new File(site, name).toPath(), html.getBytes("UTF-8"));
	}

	/** The stored key store preferences of the user of the pages. */
	public static void preferences(int type, String signFile, String encryptFile, boolean selfEncryption)
			throws Exception {
		Preferences node = Preferences.userRoot().node("esec/signapplet/usuario/geral");
		node.put("keyStoreType", String.valueOf(type));
		node.put("pkcs12FilenameSign", new File(site, signFile).getPath());
		node.put("pkcs12FilenameEncrypt", new File(site, encryptFile).getPath());
		node.put("pkcs11Model", "Automático");
		node.put("selfEncryption", String.valueOf(selfEncryption));
		node.flush();
	}

	/** Waits up to 20 s for the folder to hold that many files (the upload runs after the page call returns). */
	public static void waitFor(File folder, int count) throws Exception {
		for (int i = 0; i < 200; i++) {
			File[] files = folder.listFiles();
			if (files != null && files.length >= count)
				return;
			Thread.sleep(100);
		}
	}

	/** Waits up to 20 s for the list to hold that many entries. */
	public static void waitFor(List list, int count) throws Exception {
		for (int i = 0; i < 200 && list.size() < count; i++)
			Thread.sleep(100);
	}

	public static String file(String name) {
		return new File(site, name).getPath();
	}

	/** The viewer of a page, recording where the page would navigate. */
	public static class Viewer extends AppletViewer {
		public final List shown = Collections.synchronizedList(new ArrayList());

		public Viewer(String page) throws Exception {
			super(new URL(base + "/" + page));
		}

		public void showDocument(URL url, String target) {
			shown.add(url + " " + target);
		}

		/** A line of the page's JavaScript. */
		public Object js(String line) throws Exception {
			try {
				return call(line);
			} catch (Exception e) {
				throw e;
			} catch (Throwable t) {
				throw new RuntimeException(t);
			}
		}
	}

	public static Viewer open(String page) throws Exception {
		Viewer v = new Viewer(page);
		v.open();
		return v;
	}

	/**
	 * Answers the dialogs as they appear: the password prompt with the password (Cancel when null),
	 * the certificate choice with the row (Cancel when negative), any message by closing it (a yes/no
	 * question gets the answer), keeping its texts.
	 */
	public static class Answerer extends Thread {
		public volatile String password = TestPki.PASSWORD;
		public volatile int certificateRow = 0;
		public volatile int answer = JOptionPane.NO_OPTION;
		public final List messages = Collections.synchronizedList(new ArrayList());
		private volatile boolean running = true;

		public Answerer() {
			setDaemon(true);
			start();
		}

		public void run() {
			while (running) {
				try {
					Thread.sleep(100);
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							if (!settled())
								return;
							Window[] windows = Window.getWindows();
							for (int i = 0; i < windows.length; i++) {
								try {
									if (windows[i].isShowing() && windows[i] instanceof Dialog)
										handle((Dialog) windows[i]);
								} catch (RuntimeException e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}

		private final java.util.Set handled = Collections.newSetFromMap(new java.util.WeakHashMap());

		/**
		 * Whether no thread is inside a modal dialog's show() before its wait begins: closed then, the
		 * dialog would block that thread for good, though no user answers that fast.
		 */
		private boolean settled() {
			java.util.Iterator stacks = Thread.getAllStackTraces().values().iterator();
			while (stacks.hasNext()) {
				StackTraceElement[] stack = (StackTraceElement[]) stacks.next();
				for (int i = 0; i < stack.length; i++) {
					if (stack[i].getClassName().equals("java.awt.WaitDispatchSupport")
							&& stack[i].getMethodName().equals("enter"))
						break;
					if (stack[i].getClassName().equals("java.awt.Dialog") && stack[i].getMethodName().equals("show"))
						return false;
				}
			}
			return true;
		}

		/** Each answer runs as a later event, since a button may open another modal dialog. */
		void handle(Dialog d) {
			if (d instanceof ProcessProgressView || handled.contains(d))
				return;
			JPasswordField pf = (JPasswordField) find(d, JPasswordField.class);
			JOptionPane pane = (JOptionPane) find(d, JOptionPane.class);
			if (pf != null) {
				if (password == null) {
					clickLater(d, "Cancelar");
				} else {
					pf.setText(password);
					clickLater(d, "OK");
				}
			} else if (d instanceof GUICertificateDialog) {
				messages.add(d.getTitle());
				JTable t = (JTable) find(d, JTable.class);
				if (certificateRow >= 0)
					messages.add(String.valueOf(t.getValueAt(certificateRow, 0)));
				mouseClicks(d, t, certificateRow, button(d, certificateRow < 0 ? "Cancelar" : "OK"));
			} else if (pane != null && !(pane.getMessage() instanceof Component)) {
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(Integer.valueOf(pane.getOptionType() == JOptionPane.DEFAULT_OPTION ? JOptionPane.OK_OPTION
						: answer));
			} else if (d instanceof br.com.jalvalor.signapplet.gui.ErrorDialog) {
				messages.add(d.getTitle() + ": " + texts(d));
				d.dispose();
			} else {
				return;
			}
			handled.add(d);
		}

		public String messages() {
			return String.valueOf(messages);
		}

		public void finish() throws Exception {
			running = false;
			join();
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					Window[] windows = Window.getWindows();
					for (int i = 0; i < windows.length; i++)
						windows[i].dispose();
				}
			});
		}
	}

	/** The newest showing window of that type, waited for up to 10 s. */
	public static Window showing(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int j = windows.length - 1; j >= 0; j--)
				if (type.isInstance(windows[j]) && windows[j].isShowing())
					return windows[j];
			Thread.sleep(100);
		}
		return null;
	}

	/** A component of that type in any showing window, waited for up to 10 s. */
	public static Component findShowing(Class type) throws Exception {
		for (int i = 0; i < 100; i++) {
			Window[] windows = Window.getWindows();
			for (int j = 0; j < windows.length; j++) {
				Component c = windows[j].isShowing() ? find(windows[j], type) : null;
				if (c != null)
					return c;
			}
			Thread.sleep(100);
		}
		return null;
	}

	public static Component find(Container c, Class type) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (type.isInstance(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Clicks the table's row (none when negative), then the button, with real mouse events, as a user
	 * does; from another thread, as a Robot may not wait on the event thread.
	 */
	private static void mouseClicks(final Window window, final JTable table, final int row,
			final AbstractButton button) {
		new Thread() {
			public void run() {
				try {
					Robot robot = new Robot();
					robot.setAutoDelay(100);
					// with no window manager the toolkit may place the window elsewhere than where it
					// thinks it is: moving it away and back makes the two agree
					SwingUtilities.invokeAndWait(new Runnable() {
						public void run() {
							Point p = window.getLocation();
							window.setLocation(p.x + 1, p.y);
							window.setLocation(p);
						}
					});
					// a click can be lost while the dialog settles: clicked again, as a user would, until it takes
					for (int i = 0; i < 5 && row >= 0 && table.getSelectedRow() != row; i++) {
						robot.delay(1000);
						click(robot, table, table.getCellRect(row, 0, true));
					}
					for (int i = 0; i < 5 && window.isShowing(); i++) {
						robot.delay(1000);
						click(robot, button, new Rectangle(button.getSize()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void click(Robot robot, Component c, Rectangle r) {
		Point p = c.getLocationOnScreen();
		robot.mouseMove(p.x + r.x + r.width / 2, p.y + r.y + r.height / 2);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		robot.waitForIdle();
	}

	private static void clickLater(Container c, String text) {
		final AbstractButton b = button(c, text);
		if (b != null)
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					b.doClick();
				}
			});
	}

	/** The button with that text (or tool tip) inside the container, clicked. */
	public static boolean click(Container c, String text) {
		AbstractButton b = button(c, text);
		if (b != null)
			b.doClick();
		return b != null;
	}

	public static AbstractButton button(Container c, String text) {
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof AbstractButton
					&& (text.equals(((AbstractButton) child).getText()) || text.equals(((AbstractButton) child)
							.getToolTipText())))
				return (AbstractButton) child;
			if (child instanceof Container) {
				AbstractButton found = button((Container) child, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** All the texts shown in the container. */
	public static String texts(Container c) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < c.getComponentCount(); i++) {
			Component child = c.getComponent(i);
			if (child instanceof javax.swing.JLabel)
				sb.append(((javax.swing.JLabel) child).getText()).append('\n');
			else if (child instanceof JTextComponent)
				sb.append(((JTextComponent) child).getText()).append('\n');
			if (child instanceof Container)
				sb.append(texts((Container) child));
		}
		return sb.toString();
	}
}
