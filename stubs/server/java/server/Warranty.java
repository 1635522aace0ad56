// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The server stand-in's endpoints for warranty items and claims. Warranty items are in
 * table "warranty" (data/warranty.json): userid, orderId, orderNo, goodsId, goodsNums, shopid (the
 * station that fitted it) and three_time (the day the warranty starts, yyyy-MM-dd); the tables
 * "goods" and "stations" give the goods' and the station's data. Claims are in table "claims", with
 * agree "2" (pending) when made; "1" (approved) or "0" (rejected) is set on the server's side only.
 */
public class Warranty {

	private static final int PAGE = 10;

	public static void register() {
		// the user's warranty items, ten a page; an empty page is the end
		Backend.route("/index.php/home/api/three.html", req -> {
			List<JsonObject> items = new ArrayList<>();
			for (JsonObject w : rows()) {
				if (w.get("userid").getAsString().equals(req.get("id", ""))) items.add(item(w));
			}
			return listed(items, req.getInt("page", 1));
		});
		Backend.route("/index.php/home/api/getthree.html", req -> {
			JsonObject w = warranty(req.get("orderid", ""), req.get("goodsid", ""));
			if (w == null) return Backend.envelope("0", "没有这个三包商品", new JsonArray());
			JsonArray data = new JsonArray();
			data.add(item(w));
			return Backend.envelope("1", "ok", data);
		});
		Backend.route("/index.php/home/api/android_upload.html", req -> {
			JsonObject o = new JsonObject();
			byte[] file = req.files.get("uploadfile");
			if (file == null) return Home.newest(); // without a file: the update check (更新接口)
			o.addProperty("status", "1");
			o.addProperty("pic", Backend.keep(req.fileNames.get("uploadfile"), file).substring(1));
			return o;
		});
		Backend.route("/index.php/home/api/maintain.html", req -> {
			JsonObject w = warranty(req.get("orderid", ""), req.get("goodsid", ""));
			JsonObject station = Backend.find("stations", "id", req.get("shopid", ""));
			String refused = w == null || !w.get("userid").getAsString().equals(req.get("userid", "")) ? "没有这个三包商品"
					: req.get("phone", "").trim().isEmpty() ? "请填写联系电话"
					: req.get("content", "").trim().isEmpty() ? "请填写申请原因"
					: station == null ? "请选择服务站" : null;
			if (refused != null) return claimAnswer("0", refused);
			JsonObject item = item(w);
			JsonObject claim = new JsonObject();
			claim.addProperty("id", Backend.nextId("claims", "id"));
			claim.addProperty("userid", req.get("userid"));
			for (String key : new String[] { "orderId", "orderNo", "goodsId", "goodsName", "goodsThums" }) {
				claim.add(key, item.get(key));
			}
			claim.addProperty("shopid", station.get("id").getAsString());
			claim.add("remark", station.get("remark"));
			claim.add("userphone1", station.get("email"));
			claim.addProperty("phone", req.get("phone"));
			claim.addProperty("content", req.get("content"));
			claim.addProperty("address", req.get("address", ""));
			claim.addProperty("photo", req.get("newFilePath", ""));
			claim.addProperty("agree", "2");
			claim.addProperty("m_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			Backend.table("claims").add(claim);
			return claimAnswer("1", "提交成功");
		});
		// the user's claims in one review state, newest first
		Backend.route("/index.php/home/api/maintain_info.html", req -> {
			List<JsonObject> claims = new ArrayList<>();
			for (JsonObject c : Backend.table("claims")) {
				if (c.get("userid").getAsString().equals(req.get("userid", ""))
						&& c.get("agree").getAsString().equals(req.get("agree", ""))) claims.add(c);
			}
			Collections.reverse(claims);
			return listed(claims, req.getInt("page", 1));
		});
	}

	private static List<JsonObject> rows() {
		List<JsonObject> rows = new ArrayList<>(Backend.table("warranty"));
		for (JsonObject o : Backend.table("orders")) {
			if (!o.get("status").getAsString().equals("5")) continue;
			JsonObject user = Backend.find("users", "id", o.get("userId").getAsString());
			String done = o.get("finishTime").getAsString().isEmpty() ? o.get("createTime").getAsString()
					: o.get("finishTime").getAsString();
			for (JsonElement g : o.getAsJsonArray("goods")) {
				JsonObject w = new JsonObject();
				w.addProperty("userid", o.get("userId").getAsString());
				w.addProperty("orderId", o.get("orderId").getAsString());
				w.add("orderNo", o.get("orderNo"));
				w.addProperty("goodsId", g.getAsJsonObject().get("goodsId").getAsString());
				w.add("goodsNums", g.getAsJsonObject().get("goodsNums"));
				w.addProperty("shopid", user == null ? "" : user.get("serviceid").getAsString());
				w.addProperty("three_time", done.substring(0, 10));
				rows.add(w);
			}
		}
		return rows;
	}

	private static JsonObject warranty(String orderId, String goodsId) {
		for (JsonObject w : rows()) {
			if (w.get("orderId").getAsString().equals(orderId) && w.get("goodsId").getAsString().equals(goodsId)) return w;
		}
		return null;
	}

	/** A warranty item with the keys three.html and getthree.html answer. */
	private static JsonObject item(JsonObject w) {
		JsonObject goods = Backend.find("goods", "goodsId", w.get("goodsId").getAsString());
		JsonObject station = Backend.find("stations", "id", w.get("shopid").getAsString());
		JsonObject o = w.deepCopy();
		o.add("goodsName", goods.get("goodsName"));
		o.add("goodsThums", goods.get("goodsImg"));
		o.add("goodsSn", goods.get("goodsSn"));
		o.add("goodsPart", goods.get("goodsPart"));
		o.add("goodsPrice", goods.get("marketPrice"));
		o.addProperty("shopName", station == null ? "" : station.get("remark").getAsString());
		o.addProperty("shopTel", station == null ? "" : station.get("email").getAsString());
		return o;
	}

	/** The page's rows with status "1"; status "0" when the page is empty. */
	private static JsonObject listed(List<JsonObject> rows, int page) {
		int from = Math.min((Math.max(page, 1) - 1) * PAGE, rows.size());
		JsonArray data = Backend.array(rows.subList(from, Math.min(from + PAGE, rows.size())));
		return data.size() == 0 ? Backend.envelope("0", "没有更多了", data) : Backend.envelope("1", "ok", data);
	}

	private static JsonObject claimAnswer(String status, String message) {
		JsonObject o = Backend.envelope(status, message, null);
		o.addProperty("msg1", message);
		return o;
	}
}
