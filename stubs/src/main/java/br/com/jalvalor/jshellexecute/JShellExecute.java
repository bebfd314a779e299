/* Stand-in for the SDK's JShellExecute (the Windows shell): opens the file with java.awt.Desktop where
   that is supported, else prints what it would open. */
package br.com.jalvalor.jshellexecute;

import java.awt.Desktop;
import java.io.File;

public class JShellExecute {

	public static int shellExecute(int hwnd, String verb, String file, String params, String dir, int show) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(file));
				return 0;
			}
		} catch (Exception e) {
		}
		System.out.println("shellExecute " + verb + " " + file);
		return 0;
	}
}
