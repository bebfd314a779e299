/* Stand-in for the browser's Java plug-in: reads a page's <applet> tag and its <param> children, creates
   the applet with an AppletStub and AppletContext over the page, shows it in a window of the tag's size,
   calls init() and start(), then plays the page's JavaScript: each line on standard input names a public
   method of the applet and its arguments, e.g.  addContent 0 "texto"  */
package standin.viewer;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class AppletViewer implements AppletStub, AppletContext {
	private static final Pattern APPLET = Pattern.compile("<applet\\b([^>]*)>(.*?)</applet>", Pattern.CASE_INSENSITIVE
			| Pattern.DOTALL);
	private static final Pattern PARAM = Pattern.compile("<param\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w[\\w.-]*)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private final URL documentBase;
	private URL codeBase;
	private final Map attributes;
	private final Map parameters = new HashMap();
	private Applet applet;
	private JFrame frame;

	/** Reads the page; the applet is not created yet. */
	public AppletViewer(URL page) throws Exception {
		documentBase = page;
		InputStream in = page.openStream();
		String html;
		try {
			html = new String(in.readAllBytes(), "UTF-8");
		} finally {
			in.close();
		}
		Matcher m = APPLET.matcher(html);
		// Only the first <applet> tag is used; the plug-in runs each applet on a page.
		if (!m.find())
			throw new IllegalArgumentException("No <applet> tag in " + page);
		attributes = attributes(m.group(1));
		Matcher p = PARAM.matcher(m.group(2));
		while (p.find()) {
			Map a = attributes(p.group(1));
			parameters.put(((String) a.get("name")).toLowerCase(), a.get("value"));
		}
		String base = (String) attributes.get("codebase");
		codeBase = new URL(page, base == null ? "." : (base.endsWith("/") ? base : base + "/"));
	}

	private static Map attributes(String text) {
		Map map = new HashMap();
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			String v = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			map.put(m.group(1).toLowerCase(), v.replace("&amp;", "&").replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">"));
		}
		return map;
	}

	/** Creates the applet, shows it in its window, and calls init() and start(). */
	public Applet open() throws Exception {
		String code = (String) attributes.get("code");
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - 6);
		// Loaded from this JVM's class path, not from the codebase or archive jars.
		applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
		applet.setStub(this);
		frame = new JFrame(documentBase.toString());
		// stop() and destroy(), which the plug-in calls on leaving the page, are never called.
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.getContentPane().add(applet);
		// Missing or non-integer sizes, such as 100%, fall back to 600 by 400.
		applet.setPreferredSize(new Dimension(size("width", 600), size("height", 400)));
		frame.pack();
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.validate();
		return applet;
	}

	private int size(String name, int otherwise) {
		try {
			return Integer.parseInt((String) attributes.get(name));
		} catch (Exception e) {
			return otherwise;
		}
	}

	public JFrame getFrame() {
		return frame;
	}

	/** Plays one line of the page's JavaScript: a method name and its arguments. */
	public Object call(String line) throws Throwable {
		List words = words(line);
		String name = (String) words.remove(0);
		Method[] methods = applet.getClass().getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (!methods[i].getName().equals(name) || methods[i].getParameterTypes().length != words.size())
				continue;
			// Only String, int, long and boolean parameters and their wrappers convert, unlike
			// LiveConnect's wider mapping.
			Object[] args = convert(methods[i].getParameterTypes(), words);
			if (args == null)
				continue;
			try {
				return methods[i].invoke(applet, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
		throw new NoSuchMethodException(name + " with " + words.size() + " arguments");
	}

	private static List words(String line) {
		List words = new ArrayList();
		Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
		while (m.find())
			words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"").replace("\\n", "\n") : m.group(2));
		return words;
	}

	private static Object[] convert(Class[] types, List words) {
		Object[] args = new Object[types.length];
		try {
			for (int i = 0; i < types.length; i++) {
				String w = (String) words.get(i);
				Class t = types[i];
				if (t == String.class)
					args[i] = w.equals("null") ? null : w;
				else if (t == int.class || t == Integer.class)
					args[i] = Integer.valueOf(w);
				else if (t == long.class || t == Long.class)
					args[i] = Long.valueOf(w);
				else if (t == boolean.class || t == Boolean.class) {
					if (!w.equals("true") && !w.equals("false"))
						return null;
					args[i] = Boolean.valueOf(w);
				} else
					return null;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return args;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("Uso: java standin.viewer.AppletViewer <URL da pagina>");
			return;
		}
		AppletViewer viewer = new AppletViewer(new URL(args[0]));
		viewer.open();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null) {
			if (line.trim().length() == 0)
				continue;
			try {
				System.out.println("=> " + viewer.call(line));
			} catch (Throwable t) {
				System.out.println("!! " + t);
			}
		}
	}

	// AppletStub

	public boolean isActive() {
		// True from creation, before init(), and never false; the Applet API marks an applet
		// active only between start() and stop().
		return applet != null;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return (String) parameters.get(name.toLowerCase());
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		applet.setPreferredSize(new Dimension(width, height));
		frame.pack();
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		// Null here; a browser returns a clip.
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		// Ignores the name and returns the one applet.
		return applet;
	}

	public Enumeration getApplets() {
		return Collections.enumeration(Collections.singletonList(applet));
	}

	public void showDocument(URL url) {
		showDocument(url, "_self");
	}

	/** As the page would navigate: printed on standard output. */
	public void showDocument(URL url, String target) {
		System.out.println("showDocument " + url + " " + target);
	}

	public void showStatus(String status) {
		System.out.println("status " + status);
	}

	private final Map streams = new HashMap();

	public void setStream(String key, InputStream stream) {
		streams.put(key, stream);
	}

	public InputStream getStream(String key) {
		return (InputStream) streams.get(key);
	}

	public Iterator getStreamKeys() {
		return streams.keySet().iterator();
	}
}
