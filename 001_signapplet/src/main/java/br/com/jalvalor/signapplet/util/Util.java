/*
 * Static helpers shared by the applets: temp-file cleanup, look and feel, window centering,
 * message and error dialogs, and copying ByteSource contents to hex text or to a file. The dialog
 * helpers find their owner through getActiveWindow, so each message opens over the window
 * currently in front.
 */
package br.com.jalvalor.signapplet.util;

import br.com.jalvalor.asn1.ByteSource;
import br.com.jalvalor.asn1.ByteSourceException;
import br.com.jalvalor.asn1.ByteSourceStream;
import br.com.jalvalor.misc.BaseConvertion;
import br.com.jalvalor.signapplet.gui.ErrorDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Utilitários comuns dos applets.
 */
public class Util {

	/**
	 * Remove os arquivos temporários deixados por uma execução anterior dos applets.
	 */
	public static void removeTempFiles() {
		File[] files = new File(System.getProperty("java.io.tmpdir")).listFiles();
		// listFiles returns null when the temp directory can't be listed.
		if (files == null)
			return;
		for (int i = 0; i < files.length; i++) {
			String name = files[i].getName();
			// Only plain files named applet*, WSigner* or certificate*.crt are deleted;
			// directories are kept.
			if (files[i].isFile() && (name.startsWith("applet") || name.startsWith("WSigner")
					|| (name.startsWith("certificate") && name.endsWith(".crt"))))
				files[i].delete();
		}
	}

	public static void installSystemLookAndFeel() {
		try {
			// On any failure the current look and feel stays in place.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}
	}

	public static void centerOnScreen(Window window) {
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension size = window.getSize();
		// The window must already be sized, for example after pack: a 400x200 window on a
		// 1280x1024 screen goes to (440, 412).
		window.setLocation((screen.width - size.width) / 2, (screen.height - size.height) / 2);
	}

	/**
	 * Captura a janela ativa; sem janela ativa visível, o último diálogo modal visível (o que bloqueia
	 * os outros) e, sem ele, a última janela visível.
	 */
	public static Window getActiveWindow() {
		Window active = java.awt.KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (active != null && !active.isShowing())
			active = null;
		Window[] windows = Window.getWindows();
		// The window array is scanned from its end, so the last matching entry is taken. This
		// first pass looks only at showing modal dialogs.
		for (int i = windows.length - 1; active == null && i >= 0; i--) {
			if (windows[i].isShowing() && windows[i] instanceof Dialog && ((Dialog) windows[i]).isModal())
				active = windows[i];
		}
		// This second pass runs only when no modal dialog was found, and it may still return null.
		for (int i = windows.length - 1; active == null && i >= 0; i--) {
			if (windows[i].isShowing() && (windows[i] instanceof Frame || windows[i] instanceof Dialog))
				active = windows[i];
		}
		return active;
	}

	public static void showMessage(String text, String caption) {
		JOptionPane.showMessageDialog(getActiveWindow(), text, caption, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageError(String msg, String caption) {
		JOptionPane.showMessageDialog(getActiveWindow(), msg, caption, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Mostra o erro com os detalhes da exceção.
	 */
	public static void showMessageError(String title, Exception exception) {
		Window owner = getActiveWindow();
		ErrorDialog dialog;
		// The ErrorDialog's owner follows the window's type; with no window, the dialog has no
		// owner.
		if (owner instanceof Frame)
			dialog = new ErrorDialog((Frame) owner, title, exception.getMessage(), exception);
		else if (owner instanceof Dialog)
			dialog = new ErrorDialog((Dialog) owner, title, exception.getMessage(), exception);
		else
			dialog = new ErrorDialog(title, exception.getMessage(), exception);
		dialog.setVisible(true);
	}

	public static String byteSourceToHex(ByteSource source) throws ByteSourceException {
		ByteSourceStream in = source.getReadStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// Reads in 4096-byte chunks until readBytes returns -1.
		while ((read = in.readBytes(buffer, 0, buffer.length)) > -1)
			out.write(buffer, 0, read);
		return BaseConvertion.toHex(out.toByteArray());
	}

	public static String byteToHexString(byte b) {
		return BaseConvertion.toHex(new byte[] { b });
	}

	/**
	 * Copia os primeiros size bytes da origem para o arquivo.
	 */
	public static void dumpByteSource(ByteSource source, long size, File file) throws IOException,
			ByteSourceException {
		ByteSourceStream in = source.getReadStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			long left = size;
			int read;
			// Each read is capped at the bytes left, so at most size bytes are written: 10000
			// bytes are copied as 4096, 4096 and 1808. A shorter source just ends early.
			while (left > 0 && (read = in.readBytes(buffer, 0, (int) Math.min(buffer.length, left))) > -1) {
				out.write(buffer, 0, read);
				left -= read;
			}
		} finally {
			// Closed in finally, so the file handle is released even when a read fails.
			out.close();
		}
	}
}
