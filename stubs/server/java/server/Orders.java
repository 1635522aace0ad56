// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server stand-in's endpoints for orders and the points mall. Table orders, per user:
 * {orderId, orderNo, userId, status ("-2" pending payment, "0" paid, "5" complete), userName, userPhone,
 * userAddress, remark, totalMoney, isAppraises, createTime, finishTime, goods: [{goodsId, goodsName,
 * goodsThums, goodsPrice, goodsNums, isgoods ("1" points goods)}]}. Table scoregoods: the goods the
 * points mall offers, {goodsId (a goods row), score}. The payment service's notice (paynotify) marks an
 * order paid.
 */
public class Orders {

	/** Orders and points goods per page. */
	static final int PAGE = 10, SCORE_PAGE = 6;

	public static void register() {
		Backend.route("/index.php/home/api/getorder.html", Orders::list);
		Backend.route("/index.php/home/api/myaddorder.html", req -> add(req, false));
		Backend.route("/index.php/home/api/usescore.html", req -> add(req, true));
		Backend.route("/index.php/home/api/cancelorder.html", req -> {
			JsonObject o = own(req, "-2");
			if (o == null) return Backend.envelope("0", "订单不存在或不能取消", null);
			Backend.table("orders").remove(o);
			return Backend.envelope("1", "订单已取消", null);
		});
		Backend.route("/index.php/home/api/confirmorder.html", req -> {
			JsonObject o = own(req, "0");
			if (o == null) return Backend.envelope("0", "订单不存在或未付款", null);
			o.addProperty("status", "5");
			o.addProperty("finishTime", now());
			return Backend.envelope("1", "已确认收货", null);
		});
		Backend.route("/index.php/home/api/paynotify.html", req -> {
			JsonObject o = Backend.find("orders", "orderNo", req.get("orderno", ""));
			if (o == null || !o.get("status").getAsString().equals("-2")) return Backend.envelope("0", "订单不存在", null);
			o.addProperty("status", "0");
			return Backend.envelope("1", "ok", null);
		});
		Backend.route("/index.php/home/api/addappraisal.html", Orders::appraise);
		Backend.route("/index.php/home/api/getgoodsscores.html", req -> {
			List<JsonObject> all = Backend.table("scoregoods");
			int from = (Math.max(req.getInt("page", 1), 1) - 1) * SCORE_PAGE;
			JsonArray page = new JsonArray();
			for (int i = from; i < Math.min(from + SCORE_PAGE, all.size()); i++) {
				JsonObject g = Backend.find("goods", "goodsId", all.get(i).get("goodsId").getAsString());
				JsonObject o = new JsonObject();
				o.add("goodsId", g.get("goodsId"));
				o.add("goodsName", g.get("goodsName"));
				o.add("goodsImg", g.get("goodsImg"));
				o.add("how_many_score", all.get(i).get("score"));
				page.add(o);
			}
			JsonObject out = Backend.envelope(page.size() > 0 ? "1" : "0", "", null);
			out.add("message", page);
			return out;
		});
		Backend.route("/index.php/home/api/goodsscoresdetail.html", req -> {
			JsonObject s = Backend.find("scoregoods", "goodsId", req.get("goodsid", ""));
			if (s == null) return Backend.envelope("0", "积分商品不存在", null);
			JsonObject g = Backend.find("goods", "goodsId", s.get("goodsId").getAsString()), o = new JsonObject();
			for (String key : new String[] { "goodsName", "goodsStock", "goodsSn", "goodsPart" }) o.add(key, g.get(key));
			o.add("shopPrice", g.get("marketPrice"));
			o.add("score", s.get("score"));
			JsonObject out = Backend.envelope("1", "", null);
			JsonArray message = new JsonArray();
			message.add(o);
			out.add("message", message);
			return out;
		});
	}

	/** The user's orders of a status, newest first, a page of them ([] past the end). */
	private static JsonObject list(Backend.Req req) {
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject o : Backend.table("orders")) {
			if (o.get("userId").getAsString().equals(req.get("id", ""))
					&& o.get("status").getAsString().equals(req.get("status", ""))) hits.add(0, o);
		}
		int from = (Math.max(req.getInt("page", 1), 1) - 1) * PAGE;
		return Backend.envelope("1", "ok", Backend.array(hits.subList(Math.min(from, hits.size()),
				Math.min(from + PAGE, hits.size()))));
	}

	/**
	 * An order of the goods (goodsid and goodsnum, comma-joined) to the consignee, priced here: a money
	 * order (myaddorder) starts pending payment; a points order (usescore) is paid from the user's points
	 * at once, or refused when they don't suffice.
	 */
	private static JsonObject add(Backend.Req req, boolean points) {
		JsonObject user = Backend.find("users", "id", req.get("uid", ""));
		if (user == null) return Backend.envelope("0", "请先登录", null);
		if (req.get("consignee", "").isEmpty() || req.get("phone", "").isEmpty() || req.get("address", "").isEmpty()) {
			return Backend.envelope("0", "请先完善收货信息", null);
		}
		String[] ids = req.get("goodsid", "").split(","), nums = req.get("goodsnum", "").split(",");
		JsonArray goods = new JsonArray();
		double total = 0;
		for (int i = 0; i < ids.length; i++) {
			JsonObject g = Backend.find(points ? "scoregoods" : "goods", "goodsId", ids[i]);
			int n = i < nums.length ? toInt(nums[i]) : 0;
			if (g == null || n < 1) return Backend.envelope("0", "商品不存在", null);
			JsonObject row = Backend.find("goods", "goodsId", ids[i]), item = new JsonObject();
			double price = (points ? g.get("score") : row.get("marketPrice")).getAsDouble();
			total += price * n;
			item.add("goodsId", row.get("goodsId"));
			item.add("goodsName", row.get("goodsName"));
			item.add("goodsThums", row.get("goodsImg"));
			item.addProperty("goodsPrice", points ? String.valueOf((int) price) : String.format(Locale.ROOT, "%.2f", price));
			item.addProperty("goodsNums", String.valueOf(n));
			item.addProperty("isgoods", points ? "1" : "0");
			goods.add(item);
		}
		JsonObject data = new JsonObject();
		if (points) {
			int left = user.get("userScore").getAsInt() - (int) total;
			if (left < 0) return Backend.envelope("0", "积分不足", null);
			user.addProperty("userScore", String.valueOf(left));
			data.addProperty("userScore", String.valueOf(left));
		}
		int id = Backend.nextId("orders", "orderId");
		JsonObject o = new JsonObject();
		o.addProperty("orderId", id);
		o.addProperty("orderNo", new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(new Date()) + String.format("%04d", id));
		o.addProperty("userId", user.get("id").getAsString());
		o.addProperty("status", points ? "0" : "-2");
		o.addProperty("userName", req.get("consignee"));
		o.addProperty("userPhone", req.get("phone"));
		o.addProperty("userAddress", req.get("address"));
		o.addProperty("remark", req.get("remark", ""));
		o.addProperty("totalMoney", points ? String.valueOf((int) total) : String.format(Locale.ROOT, "%.2f", total));
		o.addProperty("isAppraises", "0");
		o.addProperty("createTime", now());
		o.addProperty("finishTime", "");
		o.add("goods", goods);
		Backend.table("orders").add(o);
		data.add("orderNo", o.get("orderNo"));
		return Backend.envelope("1", points ? "兑换成功" : "下单成功", data);
	}

	/** The review of a complete order, once; it shows under each of its goods' reviews. */
	private static JsonObject appraise(Backend.Req req) {
		JsonObject o = Backend.find("orders", "orderNo", req.get("orderno", ""));
		if (o == null || !o.get("status").getAsString().equals("5")) return Backend.envelope("0", "订单未完成", null);
		if (!o.get("isAppraises").getAsString().equals("0")) return Backend.envelope("0", "该订单已评价", null);
		if (req.get("content", "").trim().isEmpty()) return Backend.envelope("0", "请填写评价内容", null);
		o.addProperty("isAppraises", "1");
		JsonObject user = Backend.find("users", "id", o.get("userId").getAsString());
		for (JsonElement g : o.getAsJsonArray("goods")) {
			JsonObject a = new JsonObject();
			a.add("goodsId", g.getAsJsonObject().get("goodsId"));
			a.add("orderNo", o.get("orderNo"));
			a.add("userName", user.get("userName"));
			a.addProperty("content", req.get("content"));
			a.addProperty("score", req.getInt("goodsscore", 0));
			a.addProperty("createTime", now());
			Backend.table("appraisals").add(a);
		}
		return Backend.envelope("1", "评价成功", null);
	}

	/** The user's (id) order (orderno) when it has the status, else null. */
	private static JsonObject own(Backend.Req req, String status) {
		JsonObject o = Backend.find("orders", "orderNo", req.get("orderno", ""));
		return o != null && o.get("userId").getAsString().equals(req.get("id", ""))
				&& o.get("status").getAsString().equals(status) ? o : null;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
	}
}
