package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's endpoints for service stations and their reviews (issues 8 and 13).
 * Stations live in table "stations" (data/stations.json): id, remark (name), userAddress,
 * userPosition ("lng,lat"), email (the phone JiuYuan shows), star (0-5 or ""), userPhoto2, tags,
 * userphone, areaId1..3. Reviews are in table "comments" (see Rescue).
 */
public class Stations {

	public static void register() {
		// stations near me: all of them, nearest to position ("lng,lat") first
		Backend.route("/index.php/home/api/service.html", req -> {
			List<JsonObject> rows = new ArrayList<>(Backend.table("stations"));
			String[] at = req.get("position", "").split(",");
			if (at.length == 2) {
				double lng = Double.parseDouble(at[0]), lat = Double.parseDouble(at[1]);
				rows.sort(Comparator.comparingDouble(s -> metres(s, lat, lng)));
			}
			JsonArray data = new JsonArray();
			for (JsonObject s : rows) {
				JsonObject o = new JsonObject();
				for (String key : new String[] { "id", "remark", "userAddress", "userPosition", "email" }) {
					o.add(key, s.get(key));
				}
				data.add(o);
			}
			return Backend.envelope("1", "ok", data);
		});
	}

	/** The distance in metres from a station to a point. */
	static double metres(JsonObject station, double lat, double lng) {
		String[] p = station.get("userPosition").getAsString().split(",");
		double dLat = Math.toRadians(Double.parseDouble(p[1]) - lat), dLng = Math.toRadians(Double.parseDouble(p[0]) - lng);
		double h = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(Double.parseDouble(p[1]))) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
