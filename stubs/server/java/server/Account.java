package server;

import com.google.gson.JsonObject;

/** The server stand-in's endpoints for log in, profile and delivery address (issues 5 and 7). */
public class Account {

	/** The keys of a user row that login answers as they are stored. */
	private static final String[] LOGIN_KEYS = { "userScore", "id", "userPhoto", "loginname", "userName",
			"userEmail", "birthday", "serviceid", "jxcInfo", "addressInfo" };

	public static void register() {
		Backend.route("/index.php/home/api/login.html", Account::login);
	}

	/**
	 * api.md 1.1: the stored user with this login name and password. Success is status "-1" with the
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
}
