// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's endpoints for help, feedback, faults, hotline, messages and referrals.
 * Tables: help, faults, hotline, messages (seeded), feedback and recommends (filled by the app).
 */
public class Help {

	/** Rows per page of getmessage. */
	static final int PAGE = 5;

	public static void register() {
		Backend.route("/index.php/home/api/help.html", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject row : Backend.table("help")) data.add(pick(row, "id", "htitle"));
			return Backend.envelope("1", "ok", data);
		});
		Backend.route("/index.php/home/api/helps.html", req -> {
			JsonObject row = Backend.find("help", "id", req.get("id", ""));
			return row == null ? Backend.page("帮助详情", "没有这条帮助")
					: Backend.page(row.get("htitle").getAsString(), row.get("hcontent").getAsString());
		});
		Backend.route("/index.php/home/api/fadd.html", req -> {
			String text = req.get("ftitle", "").trim();
			if (text.isEmpty()) return Backend.envelope("0", "请填写反馈内容", null);
			JsonObject row = new JsonObject();
			row.addProperty("id", Backend.nextId("feedback", "id"));
			row.addProperty("ftitle", text);
			byte[] photo = req.files.get("photp");
			row.addProperty("photo", photo == null ? "" : Backend.keep(req.fileNames.get("photp"), photo).substring(1));
			row.addProperty("time", now());
			Backend.table("feedback").add(row);
			return Backend.envelope("1", "反馈成功", row);
		});
		Backend.route("/index.php/home/api/fault.html", req -> {
			JsonArray data = new JsonArray();
			for (JsonObject row : Backend.table("faults")) data.add(pick(row, "id", "gz_type"));
			return Backend.envelope("1", "ok", data);
		});
		Backend.route("/index.php/home/api/faultdetail.html", req -> {
			JsonObject row = Backend.find("faults", "id", req.get("id", ""));
			return row == null ? Backend.page("故障详情", "没有这种故障")
					: Backend.page(row.get("gz_type").getAsString(), row.get("content").getAsString());
		});
		Backend.route("/index.php/home/api/getservicephone.html", req -> {
			List<JsonObject> rows = Backend.table("hotline");
			if (rows.isEmpty()) return Backend.envelope("0", "暂无服务电话", null);
			return Backend.envelope("1", "ok", pick(rows.get(0), "phone"));
		});
		// msgtype 1: the user's own messages (uid = id); msgtype 0: the platform's notices, for everyone.
		// Success is the string "2" with the page's rows under "message"; an empty page is "0".
		Backend.route("/index.php/home/api/getmessage.html", req -> {
			String type = req.get("msgtype", "");
			String uid = req.get("id", "");
			JsonArray all = new JsonArray();
			for (JsonObject row : Backend.table("messages")) {
				if (!row.get("msgtype").getAsString().equals(type)) continue;
				if (type.equals("1") && !row.get("uid").getAsString().equals(uid)) continue;
				all.add(pick(row, "id", "msgContent", "createTime"));
			}
			int page = Math.max(req.getInt("page", 1), 1);
			JsonArray rows = new JsonArray();
			for (int i = (page - 1) * PAGE; i < Math.min(page * PAGE, all.size()); i++) rows.add(all.get(i));
			JsonObject o = new JsonObject();
			o.addProperty("status", rows.size() > 0 ? "2" : "0");
			o.add("message", rows);
			return o;
		});
		Backend.route("/index.php/home/api/messagedetail.html", req -> {
			JsonObject row = Backend.find("messages", "id", req.get("id", ""));
			return row == null ? Backend.page("消息详情", "没有这条消息")
					: Backend.page("消息详情", row.get("msgContent").getAsString() + "<br>" + row.get("createTime").getAsString());
		});
		// action 1 stores a referral of the user uid, action 2 answers the user's referrals, newest first.
		Backend.route("/index.php/home/api/userrecommend.html", req -> {
			String uid = req.get("uid", "");
			if (uid.isEmpty()) return recommend("0", "请先登录", null);
			String action = req.get("action", "");
			if (action.equals("1")) {
				JsonObject row = new JsonObject();
				row.addProperty("id", Backend.nextId("recommends", "id"));
				row.addProperty("uid", uid);
				for (String key : new String[] { "name", "chenum", "address", "phone" }) {
					row.addProperty(key, req.get(key, ""));
				}
				row.addProperty("time", now());
				Backend.table("recommends").add(row);
				return recommend("1", "推荐成功", row);
			}
			if (action.equals("2")) {
				JsonArray data = new JsonArray();
				List<JsonObject> rows = Backend.table("recommends");
				for (int i = rows.size() - 1; i >= 0; i--) {
					if (rows.get(i).get("uid").getAsString().equals(uid)) data.add(rows.get(i));
				}
				return recommend("1", "ok", data);
			}
			return recommend("0", "未知操作", null);
		});
	}

	/** The envelope of userrecommend: the app toasts its "mesage" (sic) on failure. */
	private static JsonObject recommend(String status, String message, com.google.gson.JsonElement data) {
		JsonObject o = Backend.envelope(status, message, data);
		o.addProperty("mesage", message);
		return o;
	}

	private static JsonObject pick(JsonObject row, String... keys) {
		JsonObject o = new JsonObject();
		for (String key : keys) o.add(key, row.get(key));
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
