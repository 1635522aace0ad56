/*
 * Stand-in for AndBase's com.ab.http.AbHttpUtil: posts with HttpURLConnection on a background
 * thread (a form, multipart/form-data when a file is put, or a JSON body) and calls the listener
 * back on the main thread, after post returns: onStart, then onSuccess(200, body) or onFailure,
 * then onFinish.
 */
package com.ab.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AbHttpUtil {
	private static AbHttpUtil instance;
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AbHttpUtil");
		t.setDaemon(true);
		return t;
	});
	private int timeout = 10000;

	/** One instance for the app; it needs no context. */
	public static synchronized AbHttpUtil getInstance(Context context) {
		// The context is ignored in this stub, unlike AndBase, where the instance keeps it for the
		// HTTP client it wraps.
		if (instance == null) {
			instance = new AbHttpUtil();
		}
		return instance;
	}

	/** Connect and read timeout, in milliseconds. */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void post(final String url, final AbRequestParams params, final AbHttpResponseListener listener) {
		final AbRequestParams p = params == null ? new AbRequestParams() : params;
		if (p.fileParams.isEmpty()) {
			send(url, "application/x-www-form-urlencoded; charset=UTF-8", null, p, listener);
		} else {
			String boundary = "----AbHttpUtil" + UUID.randomUUID().toString().replace("-", "");
			send(url, "multipart/form-data; boundary=" + boundary, boundary, p, listener);
		}
	}

	public void postJson(String url, final AbJsonParams params, AbStringHttpResponseListener listener) {
		send(url, "application/json; charset=UTF-8", null, params, listener);
	}

	/** body is AbRequestParams (a form, or multipart when boundary is set) or AbJsonParams. */
	private void send(final String url, final String type, final String boundary, final Object body,
			final AbHttpResponseListener listener) {
		handler.post(new Runnable() {
			public void run() {
				listener.onStart();
			}
		});
		executor.execute(new Runnable() {
			public void run() {
				int code = -1;
				String content = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(timeout);
						conn.setReadTimeout(timeout);
						conn.setInstanceFollowRedirects(false);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", type);
						OutputStream out = conn.getOutputStream();
						write(out, boundary, body);
						out.close();
						code = conn.getResponseCode();
						InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
						content = in == null ? "" : new String(readAll(in), charset(conn.getContentType()));
					} finally {
						conn.disconnect();
					}
				} catch (Throwable t) {
					error = t;
				}
				final int c = code;
				final String s = content;
				final Throwable e = error != null || code == 200 ? error
						: new IOException("HTTP " + code + " " + url);
				handler.post(new Runnable() {
					public void run() {
						if (e == null && listener instanceof AbStringHttpResponseListener) {
							((AbStringHttpResponseListener) listener).onSuccess(c, s);
						} else if (e != null) {
							listener.onFailure(c, s, e);
						}
						listener.onFinish();
					}
				});
			}
		});
	}

	private static void write(OutputStream out, String boundary, Object body) throws IOException {
		if (body instanceof AbJsonParams) {
			String json = ((AbJsonParams) body).getJson();
			out.write((json == null ? "" : json).getBytes(UTF8));
			return;
		}
		AbRequestParams p = (AbRequestParams) body;
		if (boundary == null) {
			out.write(p.getParamString().getBytes(UTF8));
			return;
		}
		for (Map.Entry<String, String> e : p.urlParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes(UTF8));
			out.write(e.getValue().getBytes(UTF8));
			out.write("\r\n".getBytes(UTF8));
		}
		for (Map.Entry<String, File> e : p.fileParams.entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(UTF8));
			InputStream in = new FileInputStream(e.getValue());
			try {
				out.write(readAll(in));
			} finally {
				in.close();
			}
			out.write("\r\n".getBytes(UTF8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toByteArray();
	}

	private static Charset charset(String contentType) {
		Matcher m = Pattern.compile("charset=\"?([\\w.:-]+)", Pattern.CASE_INSENSITIVE)
				.matcher(contentType == null ? "" : contentType);
		try {
			return m.find() ? Charset.forName(m.group(1)) : UTF8;
		} catch (RuntimeException e) {
			return UTF8;
		}
	}
}
