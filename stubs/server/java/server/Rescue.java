// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's endpoints for rescue requests and their reviews.
 * Table "rescues": id, uid, serviceid (station id), address, phone, reason, position ("lat,lng"),
 * servicephone, time, status ("0" asked, "2" reviewed), score, pingjia.
 * Table "comments" (a station's reviews, which getcomment answers): id, rescueid, serviceid, uid,
 * userPhoto, userName, reason (the review text), score (0-5), update_time.
 */
public class Rescue {

	public static void register() {
		// a user asks a station for rescue
		Backend.route("/index.php/home/api/addrescue.html", req -> {
			if (req.get("uid", "").isEmpty()) return Backend.envelope("0", "请先登录", null);
			if (Backend.find("stations", "id", req.get("fuwuid", "")) == null) {
				return Backend.envelope("0", "没有这个服务站", null);
			}
			JsonObject row = new JsonObject();
			row.addProperty("id", Backend.nextId("rescues", "id"));
			row.addProperty("uid", req.get("uid"));
			row.addProperty("serviceid", req.get("fuwuid"));
			row.addProperty("address", req.get("dizhi", ""));
			row.addProperty("phone", req.get("phone", ""));
			row.addProperty("reason", req.get("yuanyin", ""));
			row.addProperty("position", req.get("zuobiao", ""));
			row.addProperty("servicephone", req.get("emall", ""));
			row.addProperty("time", now());
			row.addProperty("status", "0");
			row.addProperty("score", 0);
			row.addProperty("pingjia", "");
			Backend.table("rescues").add(row);
			return Backend.envelope("1", "求救信息已发送", row);
		});
		// the user's rescue requests, newest first, with their station's name, address and first photo
		Backend.route("/index.php/home/api/myrescue.html", req -> {
			List<JsonObject> mine = new ArrayList<>();
			for (JsonObject r : Backend.table("rescues")) {
				if (r.get("uid").getAsString().equals(req.get("uid", ""))) mine.add(r);
			}
			Collections.reverse(mine);
			JsonArray data = new JsonArray();
			for (JsonObject r : mine) {
				JsonObject station = Backend.find("stations", "id", r.get("serviceid").getAsString());
				JsonObject o = r.deepCopy();
				o.addProperty("name", station.get("remark").getAsString());
				o.addProperty("serviceaddress", station.get("userAddress").getAsString());
				JsonArray photos = station.getAsJsonArray("userPhoto2");
				o.addProperty("photo", photos.size() > 0 ? photos.get(0).getAsString() : "");
				data.add(o);
			}
			return Backend.envelope("1", "ok", data);
		});
		// a review of a rescue: stored with it, and counted in its station's reviews and star
		Backend.route("/index.php/home/api/updaterescue.html", req -> {
			JsonObject r = Backend.find("rescues", "id", req.get("id", ""));
			if (r == null) return Backend.envelope("0", "没有这条救援记录", null);
			int score = Math.max(0, Math.min(5, req.getInt("score", 0)));
			r.addProperty("status", req.get("status", "2"));
			r.addProperty("score", score);
			r.addProperty("pingjia", req.get("pingjia", ""));
			String serviceid = r.get("serviceid").getAsString();
			JsonObject comment = Backend.find("comments", "rescueid", r.get("id").getAsString());
			if (comment == null) {
				comment = new JsonObject();
				comment.addProperty("id", Backend.nextId("comments", "id"));
				comment.addProperty("rescueid", r.get("id").getAsString());
				Backend.table("comments").add(comment);
			}
			JsonObject user = Backend.find("users", "id", r.get("uid").getAsString());
			comment.addProperty("serviceid", serviceid);
			comment.addProperty("uid", r.get("uid").getAsString());
			comment.addProperty("userPhoto", text(user, "userPhoto"));
			comment.addProperty("userName", text(user, "userName"));
			comment.addProperty("reason", req.get("pingjia", ""));
			comment.addProperty("score", score);
			comment.addProperty("update_time", now());
			int sum = 0, count = 0;
			for (JsonObject c : Backend.table("comments")) {
				if (c.get("serviceid").getAsString().equals(serviceid)) {
					sum += c.get("score").getAsInt();
					count++;
				}
			}
			Backend.find("stations", "id", serviceid).addProperty("star", Math.round((float) sum / count));
			return Backend.envelope("1", "评价成功", null);
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}

	private static String text(JsonObject row, String key) {
		return row != null && row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
	}
}
