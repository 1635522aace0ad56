// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The server stand-in's endpoints for the user's vehicles.
 * Table "vehicles", each row a vehicle record as the app reads it: cheId, userid (ints), realid
 * ("-1" for the user's own car, else the cheId of the car it was bound from), brand, photo (relative
 * path or ""), code, plate, time, colour, Engine, Chariotest, displacement, maintenance, mileage,
 * Insurance, verification, userPhone (the phone whose track belongs to the car).
 */
public class Vehicles {

	/** Request key → record key of the car's own fields. */
	private static final String[][] FIELDS = { { "brand", "brand" }, { "plate", "plate" }, { "time", "time" },
			{ "colour", "colour" }, { "engine", "Engine" }, { "chariotest", "Chariotest" },
			{ "displacement", "displacement" }, { "maintenance", "maintenance" }, { "mileage", "mileage" },
			{ "insurance", "Insurance" }, { "verification", "verification" } };

	public static void register() {
		// the user's cars; data "" when there are none
		Backend.route("/index.php/home/api/butlercha.html", req -> {
			JsonArray cars = new JsonArray();
			for (JsonObject car : Backend.table("vehicles")) {
				if (car.get("userid").getAsString().equals(req.get("uid", ""))) cars.add(car);
			}
			return Backend.envelope("1", "ok", cars.size() == 0 ? new JsonPrimitive("") : cars);
		});
		Backend.route("/index.php/home/api/butlerchaby.html", req -> {
			JsonObject car = Backend.find("vehicles", "cheId", req.get("cheid", ""));
			return car == null ? Backend.envelope("0", "没有这辆车", null) : Backend.envelope("1", "ok", car);
		});
		Backend.route("/index.php/home/api/butleredit1.html", Vehicles::edit);
		Backend.route("/index.php/home/api/an_butleredit1.html", Vehicles::edit);
		Backend.route("/index.php/home/api/butlerdelete.html", req -> {
			JsonObject car = Backend.find("vehicles", "cheId", req.get("cheid", ""));
			if (car == null || !car.get("userid").getAsString().equals(req.get("uid", ""))) {
				return Backend.envelope("0", "没有这辆车", null);
			}
			Backend.table("vehicles").remove(car);
			return Backend.envelope("1", "移除成功", null);
		});
	}

	/** action 1 adds a car for uid, 0 edits car cheid, 2 binds car cheid to uid; each answers the record. */
	static JsonObject edit(Backend.Req req) {
		String action = req.get("action", "");
		if (action.equals("0")) {
			JsonObject car = Backend.find("vehicles", "cheId", req.get("cheid", ""));
			if (car == null) return Backend.envelope("0", "没有这辆车", null);
			fill(car, req);
			return Backend.envelope("1", "修改成功", car);
		}
		if (Backend.find("users", "id", req.get("uid", "")) == null) return Backend.envelope("0", "请先登录", null);
		JsonObject car = new JsonObject();
		car.addProperty("cheId", Backend.nextId("vehicles", "cheId"));
		car.addProperty("userid", req.getInt("uid", 0));
		if (action.equals("1")) {
			car.addProperty("realid", "-1");
			car.addProperty("code", "");
			car.addProperty("photo", "");
			car.addProperty("userPhone", req.get("phone", ""));
			fill(car, req);
		} else if (action.equals("2")) {
			JsonObject bound = Backend.find("vehicles", "cheId", req.get("cheid", ""));
			if (bound == null) return Backend.envelope("0", "没有这辆车", null);
			String realid = bound.get("realid").getAsString().equals("-1") ? bound.get("cheId").getAsString()
					: bound.get("realid").getAsString();
			for (JsonObject mine : Backend.table("vehicles")) {
				if (mine.get("userid").getAsString().equals(req.get("uid")) && (mine.get("realid").getAsString()
						.equals(realid) || mine.get("cheId").getAsString().equals(realid))) {
					return Backend.envelope("0", "已绑定这辆车", null);
				}
			}
			for (String key : bound.keySet()) {
				if (!key.equals("cheId") && !key.equals("userid")) car.add(key, bound.get(key));
			}
			car.addProperty("realid", realid);
		} else {
			return Backend.envelope("0", "action 不对", null);
		}
		Backend.table("vehicles").add(car);
		return Backend.envelope("1", "添加成功", car);
	}

	/** The car's fields that the request carries; a photo sent as a file is kept, an empty one leaves it. */
	private static void fill(JsonObject car, Backend.Req req) {
		for (String[] f : FIELDS) {
			if (req.get(f[0]) != null || !car.has(f[1])) car.addProperty(f[1], req.get(f[0], ""));
		}
		if (req.files.containsKey("photo")) {
			car.addProperty("photo", Backend.keep(req.fileNames.get("photo"), req.files.get("photo")).substring(1));
		} else if (!req.get("photo", "").isEmpty()) {
			car.addProperty("photo", req.get("photo"));
		}
	}
}
