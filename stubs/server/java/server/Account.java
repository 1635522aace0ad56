// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonObject;

/** The server stand-in's endpoints for log in, profile and delivery address. */
public class Account {

	/** The keys of a user row that login answers as they are stored. */
	private static final String[] LOGIN_KEYS = { "userScore", "id", "userPhoto", "loginname", "userName",
			"userEmail", "birthday", "serviceid", "jxcInfo", "addressInfo" };

	public static void register() {
		Backend.route("/index.php/home/api/login.html", Account::login);
		registerProfile();
	}

	/**
	 * The stored user with this login name and password. Success is status "-1" with the
	 * profile flat at the top level (every key present), servicepoistion taken from the bound station.
	 */
	static JsonObject login(Backend.Req req) {
		JsonObject user = Backend.find("users", "loginname", req.get("user", ""));
		JsonObject out = new JsonObject();
		if (user == null || !user.get("password").getAsString().equals(req.get("password"))) {
			out.addProperty("status", "0");
			out.addProperty("message", "用户名或密码错误");
			return out;
		}
		out.addProperty("status", "-1");
		for (String key : LOGIN_KEYS) {
			if (user.has(key)) out.add(key, user.get(key));
			else out.addProperty(key, "");
		}
		JsonObject station = Backend.find("stations", "id", out.get("serviceid").getAsString());
		out.addProperty("servicepoistion", station == null ? "" : station.get("userPosition").getAsString());
		return out;
	}

	/** The profile and the delivery address, kept in the user's row for login. */
	static void registerProfile() {
		Backend.route("/index.php/home/api/an_registinfor.html", req -> profile(req, null));
		Backend.route("/index.php/home/api/registinfor.html", req -> {
			String path = req.files.containsKey("photo")
					? Backend.keep(req.fileNames.get("photo"), req.files.get("photo")).substring(1) : null;
			return profile(req, path);
		});
		Backend.route("/index.php/home/api/saveAddress.html", req -> {
			JsonObject user = Backend.find("users", "id", req.get("uid", ""));
			if (user == null) return Backend.envelope("0", "保存失败", null);
			JsonObject address = address(user);
			address.addProperty("userName", req.get("name", ""));
			address.addProperty("userPhone", req.get("phone", ""));
			address.addProperty("address", req.get("address", ""));
			address.addProperty("serviceId", req.get("serviceid", ""));
			areas(address, req);
			JsonObject data = new JsonObject();
			data.add("consigneeid", address.get("addressId"));
			return Backend.envelope("1", "保存成功", data);
		});
	}

	/** Saves nickname, email, birthday, the avatar's path when one came, and address and areas. */
	static JsonObject profile(Backend.Req req, String photo) {
		JsonObject user = Backend.find("users", "id", req.get("userId", ""));
		if (user == null) return Backend.envelope("0", "没有这个用户", null);
		user.addProperty("userName", req.get("nickname", ""));
		user.addProperty("userEmail", req.get("email", ""));
		user.addProperty("birthday", req.get("birthday", ""));
		if (photo != null) user.addProperty("userPhoto", photo);
		JsonObject address = address(user);
		address.addProperty("address", req.get("address", ""));
		areas(address, req);
		JsonObject out = Backend.envelope("1", "保存成功", null);
		if (photo != null) out.addProperty("path", photo);
		return out;
	}

	/** The user's address (addressInfo), a new one with a fresh id when there is none yet. */
	static JsonObject address(JsonObject user) {
		if (user.has("addressInfo") && user.get("addressInfo").isJsonObject()) return user.getAsJsonObject("addressInfo");
		int id = 0;
		for (JsonObject u : Backend.table("users")) {
			if (u.has("addressInfo") && u.get("addressInfo").isJsonObject()) {
				id = Math.max(id, u.getAsJsonObject("addressInfo").get("addressId").getAsInt());
			}
		}
		JsonObject address = new JsonObject();
		address.addProperty("addressId", String.valueOf(id + 1));
		for (String key : new String[] { "userPhone", "areaId1", "areaId2", "areaId3", "userName", "address", "serviceId" }) {
			address.addProperty(key, "");
		}
		user.add("addressInfo", address);
		return address;
	}

	static void areas(JsonObject address, Backend.Req req) {
		for (int i = 1; i <= 3; i++) {
			if (req.get("areaid" + i) != null) address.addProperty("areaId" + i, req.get("areaid" + i));
		}
	}
}
