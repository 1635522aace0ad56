/*
 * Stand-in for the app's backend server, which can't be had. A small server of our own:
 * com.sun.net.httpserver with Gson, routing on the path alone (case-insensitively, for every
 * host: the JVM's http proxy setting sends all of the app's hosts here), one state in memory
 * seeded from the JSON files under stubs/server/data, uploads kept and served back, and image
 * paths answered with small placeholder images. Each area of the app registers its endpoints
 * from a class of its own (see AREAS).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {

	/** One endpoint: returns a JsonElement (sent as JSON), a String (HTML page) or byte[] (an image). */
	public interface Handler {
		Object handle(Req req) throws Exception;
	}

	/** Each area's class has a static register() that calls Backend.route for its paths. */
	private static final String[] AREAS = { "server.Account", "server.Home", "server.Knowledge", "server.Help",
			"server.Mall", "server.Orders", "server.Warranty", "server.Stations", "server.Rescue", "server.Vehicles",
			"server.Track" };

	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static final Map<String, List<JsonObject>> TABLES = new HashMap<>();
	private static final Map<String, byte[]> UPLOADS = new HashMap<>();
	private static final String HANDOVER = "/--handover";
	private static HttpServer http;
	private static ExecutorService pool;
	private static int uploads;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
		System.out.println("server stand-in listening on port " + http.getAddress().getPort());
	}

	/**
	 * Starts the server on the port; tests and the start call it. Each Robolectric sandbox loads this
	 * class anew, with a state of its own: when the port is taken by the copy of another sandbox, that
	 * one is asked to let go (HANDOVER), so that the running test's own state is served.
	 */
	public static synchronized void start(int port) throws IOException {
		if (http != null) return;
		reset();
		for (int tries = 0; http == null; tries++) {
			try {
				http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
			} catch (BindException e) {
				if (tries == 50) throw e;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + HANDOVER)
							.openConnection(Proxy.NO_PROXY);
					c.getResponseCode();
					c.disconnect();
				} catch (IOException notOurs) {
					// another program's port: retry until the limit
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException ie) {
					throw new IOException(ie);
				}
			}
		}
		pool = Executors.newFixedThreadPool(4);
		http.createContext("/", Backend::serve);
		http.setExecutor(pool);
		http.start();
	}

	/** Stops serving; start() takes the port again. */
	public static synchronized void stop() {
		if (http == null) return;
		http.stop(0);
		pool.shutdown();
		http = null;
	}

	/** Starts it on the port of the JVM's http proxy setting. */
	public static void startOnProxyPort() throws IOException {
		start(Integer.parseInt(System.getProperty("http.proxyPort", "18080")));
	}

	/** Drops all state and loads the seed data again. */
	public static synchronized void reset() {
		ROUTES.clear();
		TABLES.clear();
		UPLOADS.clear();
		for (String area : AREAS) {
			try {
				Class.forName(area).getMethod("register").invoke(null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(area, e);
			}
		}
	}

	public static void route(String path, Handler handler) {
		ROUTES.put(path.toLowerCase(Locale.ROOT), handler);
	}

	/** The rows of a table, seeded from data/NAME.json (an array of objects) on first use. */
	public static synchronized List<JsonObject> table(String name) {
		return TABLES.computeIfAbsent(name, n -> {
			List<JsonObject> rows = new ArrayList<>();
			InputStream in = Backend.class.getResourceAsStream("/server/" + n + ".json");
			if (in != null) {
				for (JsonElement e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
						.getAsJsonArray()) {
					rows.add(e.getAsJsonObject());
				}
			}
			return rows;
		});
	}

	/** The first row of a table whose key has the value, compared as text; null when none. */
	public static JsonObject find(String table, String key, Object value) {
		for (JsonObject row : table(table)) {
			if (row.has(key) && row.get(key).isJsonPrimitive()
					&& row.get(key).getAsString().equals(String.valueOf(value))) return row;
		}
		return null;
	}

	/** The next free integer id of a table's key. */
	public static synchronized int nextId(String table, String key) {
		int max = 0;
		for (JsonObject row : table(table)) {
			if (row.has(key)) max = Math.max(max, row.get(key).getAsInt());
		}
		return max + 1;
	}

	/** Keeps an uploaded file and answers the path it is served under. */
	public static synchronized String keep(String fileName, byte[] data) {
		String name = fileName == null ? "file" : fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "/uploads/" + (++uploads) + "_" + name;
		UPLOADS.put(path.toLowerCase(Locale.ROOT), data);
		return path;
	}

	public static synchronized byte[] upload(String path) {
		return UPLOADS.get(path.toLowerCase(Locale.ROOT));
	}

	/** {status, message, data}: the envelope most endpoints answer with. */
	public static JsonObject envelope(String status, String message, JsonElement data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		o.add("data", data == null ? new JsonArray() : data);
		return o;
	}

	public static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) a.add(row);
		return a;
	}

	/** A plain HTML page, for the endpoints the app shows in a WebView. */
	public static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + body + "</p></body></html>";
	}

	/** A request: its path, and its parameters from the query, a form or a multipart body. */
	public static class Req {
		public final String method, path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public final Map<String, String> fileNames = new LinkedHashMap<>();
		public final Map<String, String> headers = new HashMap<>();
		public byte[] body = new byte[0];

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String fallback) {
			String v = params.get(key);
			return v == null ? fallback : v;
		}

		public int getInt(String key, int fallback) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (RuntimeException e) {
				return fallback;
			}
		}
	}

	private static void serve(HttpExchange ex) throws IOException {
		try {
			// the app joins stored paths to its hosts as "http://host/" + path, which may double a slash
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
			if (path.equals(HANDOVER)) {
				send(ex, 200, "text/plain", new byte[0]);
				new Thread(Backend::stop).start();
				return;
			}
			Req req = new Req(ex.getRequestMethod(), path);
			ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(Locale.ROOT), v.get(0)));
			parseQuery(ex.getRequestURI().getRawQuery(), req.params);
			req.body = ex.getRequestBody().readAllBytes();
			String type = req.headers.getOrDefault("content-type", "");
			if (type.startsWith("multipart/form-data")) {
				parseMultipart(req, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			} else if (type.startsWith("application/x-www-form-urlencoded")) {
				parseQuery(new String(req.body, StandardCharsets.UTF_8), req.params);
			}
			Handler h;
			Object out = null;
			synchronized (Backend.class) { // one request at a time on the shared state
				h = ROUTES.get(path.toLowerCase(Locale.ROOT));
				if (h != null) out = h.handle(req);
			}
			if (h == null) {
				out = upload(path);
				if (out == null && path.toLowerCase(Locale.ROOT).matches(".*\\.(png|jpg|jpeg|gif|bmp)$")) {
					out = placeholderImage(path);
				}
				if (out == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			if (out instanceof byte[]) {
				send(ex, 200, "image/png", (byte[]) out);
			} else if (out instanceof String) {
				send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 200, "application/json; charset=utf-8",
						GSON.toJson((JsonElement) out).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close"); // no kept connection outlives a handover
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static void parseQuery(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) return;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(Req req, String boundary) {
		byte[] body = req.body;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (name != null) {
				if (fileName != null) {
					req.files.put(name, content);
					req.fileNames.put(name, fileName);
				} else {
					req.params.put(name, new String(content, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	/** A small solid PNG, its colour taken from the path, for any image the state doesn't hold. */
	static byte[] placeholderImage(String path) throws IOException {
		int w = 64, h = 64, rgb = path.hashCode() & 0x7f7f7f | 0x404040;
		byte[] raw = new byte[h * (1 + w * 3)];
		for (int y = 0, i = 0; y < h; y++) {
			raw[i++] = 0;
			for (int x = 0; x < w; x++) {
				raw[i++] = (byte) (rgb >> 16);
				raw[i++] = (byte) (rgb >> 8);
				raw[i++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(png, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0 });
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		out.write(new byte[] { (byte) (data.length >>> 24), (byte) (data.length >>> 16), (byte) (data.length >>> 8),
				(byte) data.length });
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c });
	}
}
