/*
 * Stands in for the shop's server (the app's back end behind common.AppUrls), which can't be had.
 * JDK HTTP server on 127.0.0.1:18080: parses GET/POST (urlencoded and multipart), hands the request
 * to Shop (state and rules) and serves placeholder images drawn at run time.
 */
package com.caltevel.haiyuehui.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {
	public static final int PORT = 18080;
	public static final String HOST = "http://127.0.0.1:" + PORT;
	public static final String BASE = HOST + "/index.php?";
	/** The running instance is kept in the system properties, so one server serves every class loader of the JVM. */
	private static final String KEY = "haiyuehui.stubserver";

	private final Shop shop = new Shop();
	private HttpServer http;
	private ExecutorService pool;

	/** Starts the server once per JVM; later calls do nothing. */
	public static synchronized void start() {
		synchronized (System.class) {
			if (System.getProperties().get(KEY) != null) {
				return;
			}
			System.setProperty("java.awt.headless", "true");
			StubServer s = new StubServer();
			try {
				s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT), 0);
			} catch (IOException e) {
				throw new IllegalStateException("stub server: port " + PORT + " is taken", e);
			}
			s.pool = Executors.newFixedThreadPool(4, r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			s.http.setExecutor(s.pool);
			s.http.createContext("/", s::handle);
			s.http.start();
			System.getProperties().put(KEY, s);
			System.out.println("[stub-server] listening on " + HOST);
		}
	}

	public static synchronized void stop() {
		synchronized (System.class) {
			Object s = System.getProperties().remove(KEY);
			if (s != null) {
				call(s, "close");
			}
		}
	}

	public static boolean isRunning() {
		return System.getProperties().get(KEY) != null;
	}

	/** For tests only (payment is not rebuilt): marks the orders or card order of pay_sn paid. */
	public static boolean markPaid(String paySn) {
		return Boolean.TRUE.equals(call(instance(), "paid", paySn));
	}

	/** For tests only (the shop's back office is not rebuilt): ships the paid orders of pay_sn. */
	public static boolean markShipped(String paySn) {
		return Boolean.TRUE.equals(call(instance(), "shipped", paySn));
	}

	/** For tests only: the SMS code the server "sent" to phone (the gateway is not rebuilt). */
	public static String smsCode(String phone) {
		return (String) call(instance(), "sms", phone);
	}

	/** For tests only: the image safe code bound to a token. */
	public static String safeCode(String token) {
		return (String) call(instance(), "safe", token);
	}

	/** For tests only: the push id (mobile_key) bound to a member account, "" when none. */
	public static String mobileKey(String account) {
		return (String) call(instance(), "pushKey", account);
	}

	private static Object instance() {
		Object s = System.getProperties().get(KEY);
		if (s == null) {
			throw new IllegalStateException("stub server not started");
		}
		return s;
	}

	/** Calls the running instance by name, as it may come from another class loader. */
	private static Object call(Object s, String name, Object... args) {
		try {
			for (Method m : s.getClass().getMethods()) {
				if (m.getName().equals(name) && m.getParameterCount() == args.length) {
					return m.invoke(s, args);
				}
			}
			throw new NoSuchMethodException(name);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public void close() {
		http.stop(0);
		pool.shutdownNow();
		System.out.println("[stub-server] stopped");
	}

	public Object paid(String paySn) {
		synchronized (shop) {
			return shop.markPaid(paySn);
		}
	}

	public Object shipped(String paySn) {
		synchronized (shop) {
			return shop.markShipped(paySn);
		}
	}

	public Object sms(String phone) {
		synchronized (shop) {
			return shop.lastSms(phone);
		}
	}

	public Object safe(String token) {
		synchronized (shop) {
			return shop.safe.get(token == null ? "" : token);
		}
	}

	public Object pushKey(String account) {
		synchronized (shop) {
			return Shop.s(shop.account(account), "mobile_key");
		}
	}

	/** One HTTP answer. */
	static class Out {
		final int code;
		final String type;
		final byte[] body;

		Out(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		static Out text(String type, String s) {
			return new Out(200, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A parsed request: query and form values in order, uploaded files. */
	static class Req {
		final String method;
		final List<String[]> params = new ArrayList<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		/** How many of params came in the query; the rest came in a POST body. */
		int query;

		Req(String method) {
			this.method = method;
		}

		/** Last value of a key, or "" (values "null" count as absent). */
		String p(String key) {
			String v = "";
			for (String[] kv : params) {
				if (kv[0].equals(key) && !kv[1].isEmpty() && !kv[1].equals("null")) {
					v = kv[1];
				}
			}
			return v.trim();
		}

		boolean has(String key) {
			return !p(key).isEmpty();
		}

		/** Last value of a key sent in the POST body, or "": a password is not taken from the query. */
		String posted(String key) {
			Req body = new Req(method);
			body.params.addAll(params.subList(query, params.size()));
			return body.p(key);
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(p(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Out out;
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				out = new Out(200, "image/png", placeholder(path.substring(5)));
			} else if (path.startsWith("/upload/")) {
				byte[] b;
				synchronized (shop) {
					b = shop.uploads.get(path.substring(8));
				}
				out = b == null ? Out.text("text/plain", "not found") : new Out(200, "image/jpeg", b);
			} else if (path.startsWith("/download/")) {
				// the app package named by index/version's down_url (a placeholder body)
				out = new Out(200, "application/vnd.android.package-archive", ("stub package " + path.substring(10)).getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/index.php")) {
				Req r = parse(ex);
				synchronized (shop) {
					out = shop.call(r);
				}
			} else {
				out = new Out(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Out(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", out.type);
		ex.sendResponseHeaders(out.code, out.body.length == 0 ? -1 : out.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out.body);
		}
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req(ex.getRequestMethod());
		form(r, ex.getRequestURI().getRawQuery());
		r.query = r.params.size();
		if ("POST".equalsIgnoreCase(r.method)) {
			byte[] body = readAll(ex.getRequestBody());
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			int b = type.indexOf("boundary=");
			if (type.startsWith("multipart/") && b > 0) {
				multipart(r, body, type.substring(b + 9).replace("\"", ""));
			} else {
				form(r, new String(body, StandardCharsets.UTF_8));
			}
		}
		return r;
	}

	private static void form(Req r, String q) {
		if (q == null) {
			return;
		}
		for (String part : q.split("&")) {
			if (part.isEmpty()) {
				continue;
			}
			int e = part.indexOf('=');
			String k = e < 0 ? part : part.substring(0, e), v = e < 0 ? "" : part.substring(e + 1);
			r.params.add(new String[] {dec(k), dec(v)});
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Splits a multipart/form-data body: text parts become params, file parts go to files. */
	private static void multipart(Req r, byte[] body, String boundary) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String sep = "--" + boundary;
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int h = part.indexOf("\r\n\r\n");
			if (h < 0) {
				continue;
			}
			String head = part.substring(0, h);
			String data = part.substring(h + 4);
			if (data.endsWith("\r\n")) {
				data = data.substring(0, data.length() - 2);
			}
			java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!n.find()) {
				continue;
			}
			byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(n.group(1), bytes);
			} else {
				r.params.add(new String[] {n.group(1), new String(bytes, StandardCharsets.UTF_8)});
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			o.write(buf, 0, n);
		}
		return o.toByteArray();
	}

	/** A placeholder picture: one plain shape whose kind and colour come from the name. */
	static byte[] placeholder(String name) throws IOException {
		int h = name.hashCode() & 0x7fffffff;
		BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(new Color(0xF2F2F2));
		g.fillRect(0, 0, 120, 120);
		g.setColor(Color.getHSBColor((h % 360) / 360f, 0.55f, 0.85f));
		switch (h % 3) {
			case 0:
				g.fillOval(20, 20, 80, 80);
				break;
			case 1:
				g.fillRect(25, 25, 70, 70);
				break;
			default:
				g.fillPolygon(new int[] {60, 100, 20}, new int[] {18, 98, 98}, 3);
		}
		g.dispose();
		return png(img);
	}

	/** The image safe code: the code's characters on a small picture. */
	static byte[] codeImage(String code) throws IOException {
		BufferedImage img = new BufferedImage(90, 34, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xFFF8E1));
		g.fillRect(0, 0, 90, 34);
		g.setColor(new Color(0x8D6E63));
		g.drawLine(0, 10, 90, 26);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
		g.setColor(new Color(0x3949AB));
		g.drawString(code, 12, 26);
		g.dispose();
		return png(img);
	}

	private static byte[] png(BufferedImage img) throws IOException {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "png", o);
		return o.toByteArray();
	}
}
