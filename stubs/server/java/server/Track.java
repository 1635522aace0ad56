// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * The server stand-in's endpoints for the recorded track: upload and download.
 * Table "trace": phone, latitude, longitude, logtime (seconds since 1970).
 */
public class Track {

	public static void register() {
		// the phone's recorded points: data = [{phone, latitude, longitude, logtime}, ...]
		Backend.route("/index.php/home/api/logtrace.html", req -> {
			JsonElement data = JsonParser.parseString(req.get("data", "[]"));
			if (!data.isJsonArray()) return Backend.envelope("0", "data 不是数组", null);
			for (JsonElement e : data.getAsJsonArray()) {
				JsonObject p = e.getAsJsonObject();
				JsonObject row = new JsonObject();
				row.addProperty("phone", p.get("phone").getAsString());
				row.addProperty("latitude", p.get("latitude").getAsDouble());
				row.addProperty("longitude", p.get("longitude").getAsDouble());
				row.addProperty("logtime", p.get("logtime").getAsLong());
				Backend.table("trace").add(row);
			}
			return Backend.envelope("1", "ok", null);
		});
		// the points of a phone between start and end ("yyyy-MM-dd HH:mm:ss"; either may be left out)
		Backend.route("/index.php/home/bpi/gettrace.html", req -> {
			long start = seconds(req.get("start"), Long.MIN_VALUE), end = seconds(req.get("end"), Long.MAX_VALUE);
			JsonArray data = new JsonArray();
			for (JsonObject p : Backend.table("trace")) {
				long t = p.get("logtime").getAsLong();
				if (p.get("phone").getAsString().equals(req.get("phone", "")) && t >= start && t <= end) data.add(p);
			}
			return Backend.envelope("1", "ok", data);
		});
	}

	private static long seconds(String time, long fallback) throws ParseException {
		if (time == null || time.isEmpty()) return fallback;
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime() / 1000;
	}
}
