// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The server stand-in's endpoints for service stations and their reviews.
 * Stations live in table "stations" (data/stations.json): id, remark (name), userAddress,
 * userPosition ("lng,lat"), email (the phone JiuYuan shows), star (0-5 or ""), userPhoto2, tags,
 * userphone, areaId1..3. Reviews are in table "comments" (see Rescue).
 */
public class Stations {

	public static void register() {
		registerDetail();
		registerArea();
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
				listKeys(o, s);
				data.add(o);
			}
			return Backend.envelope("1", "ok", data);
		});
	}

	/** The stations of an area (area1..3 = areaId1..3), status "0" when it has none. */
	static void registerArea() {
		Backend.route("/index.php/home/api/areaservice.html", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject s : Backend.table("stations")) {
				if (s.get("areaId1").getAsString().equals(req.get("area1", ""))
						&& s.get("areaId2").getAsString().equals(req.get("area2", ""))
						&& s.get("areaId3").getAsString().equals(req.get("area3", ""))) {
					JsonObject o = new JsonObject();
					o.add("id", s.get("id"));
					o.add("remark", s.get("remark"));
					data.add(o);
				}
			}
			return data.size() == 0 ? Backend.envelope("0", "该地区没有服务站", data) : Backend.envelope("1", "ok", data);
		});
	}

	/** A station's page and its reviews, newest first, ten a page. */
	static void registerDetail() {
		Backend.route("/index.php/home/api/getservice.html", req -> {
			JsonObject station = Backend.find("stations", "id", req.get("id", ""));
			if (station == null) return Backend.envelope("0", "没有这个服务站", new JsonObject());
			return Backend.envelope("1", "ok", station);
		});
		Backend.route("/index.php/home/api/getcomment.html", req -> {
			List<JsonObject> reviews = new ArrayList<>();
			for (JsonObject c : Backend.table("comments")) {
				if (c.get("serviceid").getAsString().equals(req.get("id", ""))) reviews.add(0, c);
			}
			int from = (Math.max(req.getInt("page", 1), 1) - 1) * 10;
			JsonArray page = new JsonArray();
			for (JsonObject c : reviews.subList(Math.min(from, reviews.size()), Math.min(from + 10, reviews.size()))) {
				page.add(c);
			}
			JsonObject o = new JsonObject();
			o.addProperty("status", "1");
			o.add("message", page);
			return o;
		});
	}

	/** What a station's row on the third tab shows beyond service.html's keys. */
	static void listKeys(JsonObject row, JsonObject station) {
		row.add("star", station.get("star"));
		row.add("userPhoto2", station.get("userPhoto2"));
		int accept = 0, success = 0;
		for (JsonObject r : Backend.table("rescues")) {
			if (r.get("serviceid").getAsString().equals(station.get("id").getAsString())) {
				accept++;
				if (r.get("status").getAsString().equals("2")) success++;
			}
		}
		row.addProperty("accept", accept);
		row.addProperty("success", success);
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
