/*
 * Sends Request.Post calls to paths served by Backend and records each listener callback as a line
 * of text, marking any that arrive off the main thread. The post helper checks that no callback
 * has run when Post returns, then waits until the newest event is a finish. As a result each test
 * reads complete start, success or failure, finish sequences from the events list. The tests cover
 * parameter encoding, failure status codes and a multipart file upload.
 */
package com.obvivio.httptools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.JsonObject;
import com.obvivio.testing.AppTest;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.Backend;

/** Request.Post through the proxy setting to the server stand-in. */
public class RequestTest extends AppTest {
	/**
	 * JUnit creates a new instance for each test, so this list starts empty in every test.
	 */
	private final List<String> events = new ArrayList<>();

	/** Posts and waits for onFinish; the events say which callbacks came, each on the main thread. */
	private void post(String url, AbRequestParams params) {
		// before marks where this call's events begin, so several posts in one test can be told
		// apart.
		int before = events.size();
		Request.Post(url, params, new AbStringHttpResponseListener() {
			public void onStart() { record("start"); }
			public void onSuccess(int statusCode, String content) { record(statusCode + " " + content); }
			public void onFailure(int statusCode, String content, Throwable error) { record("failure " + statusCode); }
			public void onFinish() { record("finish"); }
		});
		assertEquals("callbacks come after Post returns", before, events.size());
		// The condition needs at least one event after before, and the newest one must end in
		// finish.
		waitFor(() -> events.size() > before && events.get(events.size() - 1).endsWith("finish"));
	}

	private void record(String event) {
		events.add(Looper.myLooper() == Looper.getMainLooper() ? event : "off the main thread: " + event);
	}

	@Test
	public void knownPathAnswersInOrderOnTheMainThread() {
		// The echo route returns the parsed parameters as its message. The expected text shows
		// that the null cid is dropped, the integer arrives as 2, and the space and & arrive
		// intact. The mixed-case path in the URL still reaches this route.
		Backend.route("/index.php/home/api/echo.html", req -> Backend.envelope("1", req.params.toString(), null));
		AbRequestParams params = new AbRequestParams();
		params.put("name", "张 三&");
		params.put("page", 2);
		params.put("cid", (String) null);
		post("http://www.service-site.example/index.php/Home/Api/Echo.html", params);
		assertEquals(List.of("start", "200 {\"status\":\"1\",\"message\":\"{name=张 三&, page=2}\",\"data\":[]}",
				"finish"), events);
	}

	@Test
	public void notFoundAndRefusedReachOnFailure() throws Exception {
		// An unknown path gives a failure with status 404, and a refused connection gives status
		// -1.
		post("http://www.shop.example/index.php/Home/api/nothing.html", null);
		int port;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening on it.
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		post("http://127.0.0.1:" + port + "/index.php/Home/api/login.html", null);
		assertEquals(List.of("start", "failure 404", "finish", "start", "failure -1", "finish"), events);
	}

	@Test
	public void fileArrivesAsMultipartUpload() throws Exception {
		JsonObject got = new JsonObject();
		Backend.route("/index.php/home/api/android_upload.html", req -> {
			got.addProperty("type", req.headers.get("content-type"));
			got.addProperty("uid", req.get("uid"));
			got.addProperty("pic", Backend.keep(req.fileNames.get("uploadfile"), req.files.get("uploadfile")));
			got.addProperty("files", req.files.size());
			return Backend.envelope("1", "", null);
		});
		File file = File.createTempFile("photo", ".jpg");
		// The bytes include CR, LF and two dashes like a part boundary line, so the read-back
		// checks that the upload keeps the content byte for byte.
		byte[] bytes = { (byte) 0xff, (byte) 0xd8, 0, '\r', '\n', '-', '-', 1 };
		Files.write(file.toPath(), bytes);
		AbRequestParams params = new AbRequestParams();
		params.put("uid", "1");
		params.put("uploadfile", file);
		// A null file parameter is dropped, so the server counts exactly one file.
		params.put("photp", (File) null);
		post("http://www.shop-server.example/index.php/home/api/android_upload.html", params);
		assertTrue(got.get("type").getAsString().startsWith("multipart/form-data; boundary="));
		assertEquals("1", got.get("uid").getAsString());
		assertEquals(1, got.get("files").getAsInt());
		String pic = got.get("pic").getAsString();
		assertTrue(pic.endsWith(file.getName()));
		// The path that Backend.keep returned is fetched back and must match the written bytes
		// exactly.
		try (InputStream in = new URL("http://www.app-server.example/" + pic).openStream()) {
			assertArrayEquals("served back as the app joins it", bytes, in.readAllBytes());
		}
	}
}
