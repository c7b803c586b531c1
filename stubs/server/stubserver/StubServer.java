// Stands in for the app's backend (every *.example host): HTTP on 80 and 7788, HTTPS on 443, one store in memory.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static Store store;

	/** Starts the server once per JVM; seed data from stubs/server/data, key from target/test.jks. */
	public static synchronized void start() {
		if (store != null) return;
		try {
			Store s = new Store(new File("stubs/server/data"));
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			InetAddress lo = InetAddress.getLoopbackAddress();
			for (int port : new int[] {80, 7788}) {
				HttpServer http = HttpServer.create(new InetSocketAddress(lo, port), 50);
				http.createContext("/", ex -> exchange(s, ex));
				http.setExecutor(pool);
				http.start();
			}
			char[] pass = "changeit".toCharArray();
			KeyStore ks = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream("target/test.jks")) {
				ks.load(in, pass);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, pass);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			// The JDK's TLS classes set themselves up now, before Robolectric puts Conscrypt first among
			// the providers (their EC curve set-up fails under Conscrypt and every handshake breaks).
			ssl.createSSLEngine();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", ex -> exchange(s, ex));
			https.setExecutor(pool);
			https.start();
			store = s;
		} catch (Exception e) {
			throw new IllegalStateException("stub server did not start", e);
		}
	}

	/** The server's store (starts the server first). */
	public static Store store() {
		start();
		return store;
	}

	private static void exchange(Store s, HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req(ex);
			if (s.down.contains(req.path)) res = new Res(503, "text/plain", "unavailable".getBytes(StandardCharsets.UTF_8));
			else synchronized (s) {
				res = Api.handle(s, req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = new Res(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		if (res == null) res = new Res(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
		ex.getResponseBody().write(res.body);
		ex.close();
	}

	/** A request: query, form and multipart text fields in one map, uploaded files, the token header. */
	static class Req {
		final String method, path, token, host;
		final Map<String, String> params = new HashMap<>();
		final Map<String, Upload> files = new HashMap<>();
		/** every file of a repeated field ("file[]"), in order */
		final List<Upload> fileList = new ArrayList<>();

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			String p = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
			path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
			token = ex.getRequestHeaders().getFirst("token");
			form(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			InputStream in = ex.getRequestBody();
			for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
			if (type != null && type.startsWith("multipart/form-data") && m.find()) multipart(bo.toByteArray(), m.group(1));
			else form(bo.toString("UTF-8"));
		}

		private void form(String s) throws IOException {
			if (s == null) return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (kv.isEmpty()) continue;
				String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
				params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}

		private void multipart(byte[] b, String boundary) {
			byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indexOf(b, sep, 0); i >= 0; ) {
				int start = i + sep.length + 2, next = indexOf(b, sep, start);
				int h = indexOf(b, blank, start);
				if (next < 0 || h < 0 || h > next) break;
				String head = new String(b, start, h - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(b, h + 4, next - 2);
				String name = attr(head, "name"), file = attr(head, "filename");
				if (name != null && file != null && name.endsWith("[]")) fileList.add(new Upload(file, data));
				else if (name != null && file != null) files.put(name, new Upload(file, data));
				else if (name != null) params.put(name, new String(data, StandardCharsets.UTF_8));
				i = next;
			}
		}

		private static String attr(String head, String key) {
			Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(head);
			return m.find() ? m.group(1) : null;
		}

		private static int indexOf(byte[] b, byte[] what, int from) {
			outer:
			for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
				for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
				return i;
			}
			return -1;
		}

		/** The trimmed parameter, "" when absent. */
		String p(String k) {
			String v = params.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return params.containsKey(k);
		}

		int i(String k, int def) {
			try {
				return Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	static class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	static class Res {
		final int code;
		final String type;
		final byte[] body;

		Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		/** The answer the app parses: {"status":..,"msg":..,"data":..}. */
		static Res json(int status, String msg, Object data) {
			JSONObject o = new JSONObject(true);
			o.put("status", status);
			o.put("msg", msg);
			o.put("data", data == null ? "" : data);
			return new Res(200, "application/json;charset=utf-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
		}

		static Res html(String title, String body) {
			String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
					+ body + "</body></html>";
			return new Res(200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		}
	}
}
