/* Stand-in for the client's Java 8 JRE home, the JRE of the browser's Java plug-in, whose lib/ext the
   installer writes into: makes <folder>/lib/ext, sets java.home to <folder> once this JVM has started
   (a JDK 9 or later refuses to start with a lib/ext of its own), then runs the main class with the
   remaining arguments:  JavaHome <folder> <main class> [args...]  */
package standin.jre;

import java.io.File;
import java.util.Arrays;

public class JavaHome {

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.out.println("Usage: JavaHome <folder> <main class> [args...]");
			return;
		}
		File home = new File(args[0]).getAbsoluteFile();
		new File(home, "lib" + File.separator + "ext").mkdirs();
		// the JDK opens its runtime image from java.home on first use: open it before the property changes
		ClassLoader.getSystemResources("META-INF/services/java.util.prefs.PreferencesFactory");
		System.setProperty("java.home", home.getPath());
		Class.forName(args[1]).getMethod("main", String[].class).invoke(null,
				(Object) Arrays.copyOfRange(args, 2, args.length));
	}
}
