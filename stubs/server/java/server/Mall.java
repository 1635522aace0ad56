// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The server stand-in's endpoints for the parts mall: banners, categories, goods, reviews.
 * Tables: banners, categories (level 1 = the two top categories, level 2 = the lower row), goods
 * (goodsCatId1 / goodsCatId2 link them; attrs and thumbs belong to the goods), appraisals (reviews
 * by goodsId: {goodsId, orderNo, userName, content, createTime}; the order reviews write them too).
 */
public class Mall {

	/** Goods per page of goodslist2. */
	static final int PAGE = 10;

	/** The keys of a goods row that the lists answer. */
	private static final String[] LIST_KEYS = { "goodsId", "goodsName", "goodsImg", "marketPrice", "goodsStock",
			"goodsSn", "goodsPart" };

	public static void register() {
		Backend.route("/index.php/home/api/banner.html",
				req -> Backend.envelope("1", "ok", Backend.array(Backend.table("banners"))));
		Backend.route("/index.php/home/api/goodslist.html", req -> Backend.envelope("1", "ok", categories(1)));
		Backend.route("/index.php/home/api/goodslist1.html", req -> Backend.envelope("1", "ok", categories(2)));
		Backend.route("/index.php/home/api/goodslist2.html", Mall::goodsPage);
		Backend.route("/index.php/home/api/goodssearch.html", req -> {
			String name = req.get("goodsname", "");
			JsonArray data = new JsonArray();
			for (JsonObject g : Backend.table("goods")) {
				if (g.get("goodsName").getAsString().contains(name)) data.add(brief(g));
			}
			return Backend.envelope("1", "ok", data);
		});
		Backend.route("/index.php/home/api/thumbs.html", req -> {
			JsonObject g = goods(req);
			JsonArray data = new JsonArray();
			if (g != null) {
				for (JsonElement path : g.getAsJsonArray("thumbs")) {
					JsonObject t = new JsonObject();
					t.add("goodsThumbs", path);
					data.add(t);
				}
			}
			return Backend.envelope("1", "ok", data);
		});
		Backend.route("/index.php/home/api/goods.html", req -> {
			JsonObject g = goods(req);
			if (g == null) return Backend.envelope("0", "商品不存在", null);
			JsonObject o = brief(g);
			o.addProperty("status", "1");
			return o;
		});
		Backend.route("/index.php/home/api/getattr.html", req -> {
			JsonObject g = goods(req);
			return Backend.envelope("1", "ok", g == null ? null : g.getAsJsonArray("attrs"));
		});
		Backend.route("/index.php/home/api/goods1.html", req -> {
			JsonObject g = goods(req);
			return g == null ? Backend.page("商品详情", "商品不存在")
					: Backend.page(g.get("goodsName").getAsString(), g.get("goodsDesc").getAsString());
		});
		Backend.route("/index.php/home/api/goods2.html", req -> {
			JsonObject g = goods(req);
			return g == null ? Backend.page("安装说明", "商品不存在")
					: Backend.page(g.get("goodsName").getAsString() + " 安装说明",
							"件号 " + g.get("goodsPart").getAsString() + "：请到就近的服务站安装，安装后保修一年。");
		});
		Backend.route("/index.php/home/api/evaluation.html", req -> {
			String id = req.get("goodsid", "");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject a : Backend.table("appraisals")) {
				if (a.get("goodsId").getAsString().equals(id)) rows.add(a);
			}
			return Backend.envelope("1", "ok", Backend.array(rows));
		});
	}

	private static JsonArray categories(int level) {
		JsonArray data = new JsonArray();
		for (JsonObject c : Backend.table("categories")) {
			if (c.get("level").getAsInt() == level) data.add(c);
		}
		return data;
	}

	/** Goods filtered by parentid, catid1 and catid2 (each only when given), PAGE a page; empty past the end. */
	private static JsonObject goodsPage(Backend.Req req) {
		String parent = req.get("parentid", ""), cat1 = req.get("catid1", ""), cat2 = req.get("catid2", "");
		List<JsonObject> hits = new ArrayList<>();
		for (JsonObject g : Backend.table("goods")) {
			if (matches(g, "parentId", parent) && matches(g, "goodsCatId1", cat1) && matches(g, "goodsCatId2", cat2)) {
				hits.add(g);
			}
		}
		int from = (Math.max(req.getInt("page", 1), 1) - 1) * PAGE;
		JsonArray data = new JsonArray();
		for (int i = from; i < Math.min(from + PAGE, hits.size()); i++) data.add(brief(hits.get(i)));
		return Backend.envelope("1", "ok", data);
	}

	private static boolean matches(JsonObject row, String key, String value) {
		return value.isEmpty() || row.get(key).getAsString().equals(value);
	}

	private static JsonObject goods(Backend.Req req) {
		return Backend.find("goods", "goodsId", req.get("goodsid", ""));
	}

	private static JsonObject brief(JsonObject g) {
		JsonObject o = new JsonObject();
		for (String key : LIST_KEYS) o.add(key, g.get(key));
		return o;
	}
}
