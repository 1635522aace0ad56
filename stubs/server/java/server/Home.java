// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonObject;

/**
 * The server stand-in's endpoints for the home dashboard's weather and the update check.
 * Table "weather": city, cloud, temperature, for the cities the request's city begins with.
 * Table "versions": the published versions of the app (version number, note, url of its package);
 * the seed holds the app's own versionCode of the manifest, so that a plain start finds nothing newer. The update check shares its path with the
 * warranty's photo upload (Warranty.java), which answers a request without an "uploadfile" with newest().
 */
public class Home {

	/** The package served under /app/client_people.apk, the address the app shares. */
	private static final byte[] PACKAGE = new byte[64 * 1024];

	public static void register() {
		Backend.route("/weather/getweather", req -> {
			JsonObject w = null;
			for (JsonObject row : Backend.table("weather")) {
				if (req.get("city", "").startsWith(row.get("city").getAsString())) w = row; // 北京 or 北京市
			}
			JsonObject o = new JsonObject();
			o.addProperty("cloud", w == null ? "暂无天气" : w.get("cloud").getAsString());
			o.addProperty("temperature", w == null ? "" : w.get("temperature").getAsString());
			return o;
		});
		Backend.route("/app/client_people.apk", req -> PACKAGE);
	}

	/** {status, version, note, url} of the highest version published. */
	static JsonObject newest() {
		JsonObject newest = null;
		for (JsonObject v : Backend.table("versions")) {
			if (newest == null || v.get("version").getAsInt() > newest.get("version").getAsInt()) newest = v;
		}
		JsonObject o = newest.deepCopy();
		o.addProperty("status", "1");
		return o;
	}
}
