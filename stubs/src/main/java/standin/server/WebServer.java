/* Stand-in for the server side of the web application, on localhost (the JDK's com.sun.net.httpserver):
     java -cp <jars> standin.server.WebServer <port> <site folder> <output folder>
   GET  /...      the files of the site folder (pages, documents, envelopes, TokenLibs.properties, ...);
                  in the pages, @SERVER@ becomes this server's address
   POST /post/upload   a signed document as FileTransferUploadThread sends it: stored in the output folder
   POST /post/search   certificates of <site>/certs whose common name holds the posted (form-encoded) name, one Base64 DER a line
   POST /post/verify   OK when the posted certificate was valid at the posted date and issued by <site>/trusted
   POST /post/time     the current time in the posted SimpleDateFormat pattern */
package standin.server;

import br.com.jalvalor.misc.BaseConvertion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.cms.ContentInfo;

public class WebServer {
	private final HttpServer server;
	private final File site;
	private final File output;

	public WebServer(int port, File site, File output) throws IOException {
		this.site = site;
		this.output = output;
		output.mkdirs();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				File f = new File(WebServer.this.site, ex.getRequestURI().getPath()).getCanonicalFile();
				if (!f.getPath().startsWith(WebServer.this.site.getCanonicalPath()) || !f.isFile())
					reply(ex, 404, "Nao encontrado".getBytes());
				else if (f.getName().endsWith(".html"))
					reply(ex, 200, new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("@SERVER@",
							"http://localhost:" + getPort()).getBytes("UTF-8"));
				else
					reply(ex, 200, Files.readAllBytes(f.toPath()));
			}
		});
		server.createContext("/post/upload", post(new Answer() {
			public String answer(String body) throws Exception {
				return upload(body);
			}
		}));
		server.createContext("/post/search", post(new Answer() {
			public String answer(String body) throws Exception {
				return search(URLDecoder.decode(value(body), "UTF-8"));
			}
		}));
		server.createContext("/post/verify", post(new Answer() {
			public String answer(String body) throws Exception {
				return verify(body);
			}
		}));
		server.createContext("/post/time", post(new Answer() {
			public String answer(String body) throws Exception {
				return new SimpleDateFormat(value(body).replace("%20", " ")).format(new Date());
			}
		}));
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 3) {
			System.out.println("Uso: java standin.server.WebServer <porta> <pasta do site> <pasta de saida>");
			return;
		}
		WebServer s = new WebServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
		s.start();
		System.out.println("Servidor em http://localhost:" + s.getPort() + "/");
	}

	interface Answer {
		String answer(String body) throws Exception;
	}

	private static HttpHandler post(final Answer answer) {
		return new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String body = new String(ex.getRequestBody().readAllBytes(), "ISO-8859-1");
				String text;
				try {
					text = answer.answer(body);
				} catch (Exception e) {
					text = "ERRO;" + e;
				}
				reply(ex, 200, text.getBytes("ISO-8859-1"));
			}
		};
	}

	private static void reply(HttpExchange ex, int status, byte[] data) throws IOException {
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** The value of the first name=value of the body. */
	private static String value(String body) {
		return body.substring(body.indexOf('=') + 1).trim();
	}

	/** The envelope is the last field; the other fields are stored beside it. */
	synchronized String upload(String body) throws Exception {
		int last = body.lastIndexOf('&');
		String field = body.substring(last + 1);
		int eq = field.indexOf('=');
		byte[] envelope = BaseConvertion.fromHex(field.substring(eq + 1).replaceAll("\\s", ""));
		try {
			ContentInfo.getInstance(envelope);
		} catch (Exception e) {
			return "ERRO;O documento nao e uma mensagem PKCS#7";
		}
		String name = System.currentTimeMillis() + "_" + URLDecoder.decode(field.substring(0, eq), "UTF-8");
		Files.write(new File(output, name + ".p7s").toPath(), envelope);
		Files.write(new File(output, name + ".txt").toPath(), body.substring(0, Math.max(last, 0)).getBytes(
				"ISO-8859-1"));
		return "OK";
	}

	String search(String name) throws Exception {
		StringBuffer sb = new StringBuffer();
		File[] files = new File(site, "certs").listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			X509Certificate c = certificate(Files.readAllBytes(files[i].toPath()));
			if (commonName(c).toLowerCase()
					.contains(name.toLowerCase()))
				sb.append(Base64.getEncoder().encodeToString(c.getEncoded())).append('\n');
		}
		return sb.length() == 0 ? "empty" : sb.toString();
	}

	private static String commonName(X509Certificate c) {
		String dn = c.getSubjectX500Principal().getName();
		int i = dn.indexOf("CN=");
		int end = dn.indexOf(',', i);
		return dn.substring(i + 3, end < 0 ? dn.length() : end);
	}

	/** Fields in order: certificate (hex DER), date, date pattern. */
	String verify(String body) throws Exception {
		String[] fields = body.split("&");
		X509Certificate cert = certificate(BaseConvertion.fromHex(value(fields[0])));
		Date date = new SimpleDateFormat(value(fields[2])).parse(value(fields[1]));
		try {
			cert.checkValidity(date);
		} catch (Exception e) {
			return "CERTIFICADO FORA DA VALIDADE";
		}
		File[] trusted = new File(site, "trusted").listFiles();
		for (int i = 0; trusted != null && i < trusted.length; i++) {
			X509Certificate ca = certificate(Files.readAllBytes(trusted[i].toPath()));
			if (!ca.getSubjectX500Principal().equals(cert.getIssuerX500Principal()))
				continue;
			try {
				cert.verify(ca.getPublicKey());
				return "OK";
			} catch (Exception e) {
			}
		}
		return "EMISSOR NAO CONFIAVEL";
	}

	private static X509Certificate certificate(byte[] data) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(data));
	}
}
