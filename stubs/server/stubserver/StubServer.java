// Stand-in backend (stubs/server), not part of the app: the server that answers the app's URLs on
// this machine (stubs/hosts points every host of the app at 127.0.0.1).
//
// TLS material (run in stubs/server; SAN = every https host of stubs/hosts):
//   keytool -genkeypair -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
//     -alias server -keyalg RSA -keysize 2048 -validity 7300 -dname "CN=stand-in backend"
//     -ext "SAN=dns:api.autoclient.example,dns:api.carapp.example,dns:api.carservice.example,dns:api.example,
//       dns:appserver.app.example,dns:appserver.autoservice.example,dns:appserver.carapp.example,
//       dns:appserver.carbox.example,dns:appserver.carclient.example,dns:appserver.carservice.example,
//       dns:appserver.chebao.com.cn,dns:appserver.example,dns:appserver.insurer.example,
//       dns:appserver.rewards-app.example,dns:appserver.service.example,dns:appserver.site.example,
//       dns:appserver.ubi.example,dns:appserver.vehicle-service.example,dns:appserver.vendor.example,
//       dns:web.example,dns:www.carapp.example,dns:www.carclient.example,dns:www.example,
//       dns:www.insurer.example,dns:www.rewards-app.example"        (the SAN list as one argument)
//   keytool -exportcert -rfc -keystore keystore.p12 -storepass changeit -alias server -file server.pem
//   keytool -importcert -noprompt -keystore truststore.p12 -storetype PKCS12 -storepass changeit
//     -alias server -file server.pem
// Clients trust it with -Djavax.net.ssl.trustStore=stubs/server/truststore.p12
// -Djavax.net.ssl.trustStorePassword=changeit (curl: --cacert server.pem).
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443, one handler. A request goes to the route named
 * by its `a=` query value ("ApiForApp:getMileage") or by the last two path segments
 * ("user/cblogin"); other GETs get a page (HTML, a placeholder PNG, APK bytes, or an uploaded file).
 */
public final class StubServer {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset RAW = Charset.forName("ISO-8859-1");
	/** 1x1 PNG served for every image path. */
	private static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");
	private static final Map<String, Req.Route> ROUTES = new HashMap<String, Req.Route>();
	private static volatile State state;
	static boolean log;

	static {
		AccountRoutes.register(ROUTES);
		ActivateRoutes.register(ROUTES);
		SettingRoutes.register(ROUTES);
		IncomeRoutes.register(ROUTES);
		TripRoutes.register(ROUTES);
		CheckRoutes.register(ROUTES);
		ExchangeRoutes.register(ROUTES);
		InsuranceRoutes.register(ROUTES);
		AddressRoutes.register(ROUTES);
		SpreadRoutes.register(ROUTES);
		HelpRoutes.register(ROUTES);
		OlderRoutes.register(ROUTES);
	}

	private StubServer() {
	}

	/**
	 * Starts both listeners once per JVM; every call makes this copy of the class the one that
	 * answers (under Robolectric each sandbox loads its own copy, with its own state()).
	 */
	public static synchronized void start() {
		Properties sys = System.getProperties();
		sys.put("stubserver.handler", (HttpHandler) StubServer::handle);
		synchronized (sys) {
			if (sys.get("stubserver.listening") != null) {
				return;
			}
			try {
				ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "stand-in-backend");
					t.setDaemon(true);
					return t;
				});
				HttpHandler h = ex -> ((HttpHandler) System.getProperties().get("stubserver.handler")).handle(ex);
				// stubserver.ip: the loopback address that the hosts file names (default 127.0.0.1).
				String ip = System.getProperty("stubserver.ip", "127.0.0.1");
				HttpServer http = HttpServer.create(new InetSocketAddress(ip, 80), 50);
				http.createContext("/", h);
				http.setExecutor(pool);
				HttpsServer https = HttpsServer.create(new InetSocketAddress(ip, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
				https.createContext("/", h);
				https.setExecutor(pool);
				http.start();
				https.start();
				sys.put("stubserver.listening", Boolean.TRUE);
			} catch (Exception e) {
				throw new IllegalStateException("stand-in backend: cannot listen on 127.0.0.1:80/443", e);
			}
		}
	}

	/** Drops every change: the data goes back to the seed. */
	public static void reset() {
		state = State.load();
	}

	/** The current data (read it in tests; see State). */
	public static State state() {
		if (state == null) {
			state = State.load();
		}
		return state;
	}

	public static void main(String[] args) {
		log = true;
		start();
		System.out.println("stand-in backend listening on 127.0.0.1:80 and :443");
	}

	private static SSLContext tls() throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("/keystore.p12");
		if (in == null) {
			in = new FileInputStream(new File("stubs/server/keystore.p12"));
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try {
			ks.load(in, "changeit".toCharArray());
		} finally {
			in.close();
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			byte[] body = read(ex.getRequestBody());
			JsonObject p = new JsonObject();
			Map<String, byte[]> files = new HashMap<String, byte[]>();
			form(query, p);
			String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (ct.toLowerCase().startsWith("multipart/form-data")) {
				multipart(body, ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim(), p, files);
			} else {
				String b = new String(body, UTF8).trim();
				if (b.startsWith("{") || decode(b).startsWith("{")) {
					json(b.startsWith("{") ? b : decode(b), p);
				} else {
					form(b, p);
				}
			}
			String[] seg = path.replaceAll("/+", "/").replaceAll("^/|/$", "").split("/");
			String key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : "";
			Req.Route route = ROUTES.get("ApiForApp:" + J.s(p, "a"));
			if (route == null) {
				route = ROUTES.get(key);
			}
			Object out;
			State st = state();
			if (route != null) {
				synchronized (st) {
					try {
						out = route.run(new Req(path, p, files, st));
					} catch (Req.Denied d) {
						out = J.fail("01", "非法登录");
						J.merge((JsonObject) out, d.extra);
					} catch (java.time.DateTimeException | NumberFormatException | IllegalStateException e) {
						out = J.fail("02", "参数错误");
					}
				}
			} else if ("GET".equals(ex.getRequestMethod()) || "HEAD".equals(ex.getRequestMethod())) {
				out = page(st, path);
			} else {
				out = null;
			}
			if (log) {
				System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + p + " -> " + out);
			}
			if (out == null) {
				send(ex, 404, "application/json; charset=utf-8",
						J.fail("404", "no such endpoint: " + path).toString().getBytes(UTF8));
			} else if (out instanceof byte[]) {
				send(ex, 200, type(path), (byte[]) out);
			} else if (out instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(UTF8));
			} else {
				send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(UTF8));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(t).getBytes(UTF8));
			} catch (Exception ignored) {
				ex.close();
			}
		}
	}

	/** Pages, images and downloads that the app opens. */
	private static Object page(State st, String path) {
		byte[] f = st.file(path);
		if (f != null) {
			return f;
		}
		String p = path.toLowerCase();
		if (p.matches(".*\\.(png|jpe?g|gif)$")) {
			return PNG;
		}
		if (p.endsWith(".apk")) {
			return ("stand-in APK " + J.s(st.db.getAsJsonObject("version"), "version")).getBytes(UTF8);
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + path + "</title></head><body><h3>" + path
				+ "</h3><p>stand-in page</p></body></html>";
	}

	private static String type(String path) {
		String p = path.toLowerCase();
		return p.endsWith(".png") ? "image/png" : p.matches(".*\\.jpe?g$") ? "image/jpeg"
				: p.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		ex.sendResponseHeaders(code, head ? -1 : b.length);
		if (!head) {
			OutputStream o = ex.getResponseBody();
			o.write(b);
			o.close();
		}
		ex.close();
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;) {
			o.write(b, 0, n);
		}
		return o.toByteArray();
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Adds the members of a JSON object text to p (anything else is ignored). */
	private static void json(String s, JsonObject p) {
		try {
			JsonElement e = JsonParser.parseString(s);
			if (e.isJsonObject()) {
				J.merge(p, e.getAsJsonObject());
			}
		} catch (RuntimeException ignored) {
			// not JSON: no fields
		}
	}

	/** k=v&k=v; a `json` field is a JSON object whose members become the fields. */
	private static void form(String s, JsonObject p) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			String k = decode(i < 0 ? kv : kv.substring(0, i));
			String v = i < 0 ? "" : decode(kv.substring(i + 1));
			if ("json".equals(k) && v.trim().startsWith("{")) {
				json(v, p);
			} else if (!k.isEmpty()) {
				p.addProperty(k, v);
			}
		}
	}

	private static void multipart(byte[] body, String boundary, JsonObject p, Map<String, byte[]> files) {
		String s = new String(body, RAW);
		String sep = "--" + boundary;
		for (int at = s.indexOf(sep); at >= 0;) {
			int start = at + sep.length();
			int next = s.indexOf("\r\n" + sep, start);
			if (next < 0 || s.startsWith("--", start)) {
				break;
			}
			String part = s.substring(start + 2, next);
			int hEnd = part.indexOf("\r\n\r\n");
			String head = hEnd < 0 ? part : part.substring(0, hEnd);
			byte[] data = (hEnd < 0 ? "" : part.substring(hEnd + 4)).getBytes(RAW);
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				files.put(name, data);
			} else if ("json".equals(name)) {
				json(new String(data, UTF8), p);
			} else if (name != null) {
				p.addProperty(name, new String(data, UTF8));
			}
			at = next + 2;
		}
	}

	private static String attr(String head, String a) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
