// Part of the stand-in for the app's backend server, which can't be had (see Backend.java).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * The server stand-in's endpoints for the knowledge base: the categories (know), the questions of a
 * category (knowlist), a question's page with its answers (getknow) and answering a question (add).
 * Tables: knowtypes {id, type}, knowledge {id, typeid, d_title, d_content, photo}, knowanswers
 * {id, ans (question id), userid, ans2 (text), photo (kept upload's path or "")}.
 */
public class Knowledge {

	public static void register() {
		Backend.route("/index.php/home/api/know.html",
				req -> Backend.envelope("1", "", Backend.array(Backend.table("knowtypes"))));
		Backend.route("/index.php/home/api/knowlist.html", req -> {
			JsonArray rows = new JsonArray();
			for (JsonObject q : Backend.table("knowledge")) {
				if (q.get("typeid").getAsString().equals(req.get("id", ""))) rows.add(q);
			}
			return rows.size() == 0 ? Backend.envelope("0", "暂无问题", null) : Backend.envelope("1", "", rows);
		});
		Backend.route("/index.php/home/api/getknow.html", req -> {
			JsonObject q = Backend.find("knowledge", "id", req.get("id", ""));
			if (q == null) return Backend.page("问题不存在", "");
			StringBuilder body = new StringBuilder(q.get("d_content").getAsString());
			for (JsonObject a : Backend.table("knowanswers")) {
				if (a.get("ans").getAsString().equals(q.get("id").getAsString())) {
					body.append("</p><p>解答：").append(a.get("ans2").getAsString());
					if (!a.get("photo").getAsString().isEmpty()) {
						body.append("<br><img src=\"").append(a.get("photo").getAsString()).append("\" width=\"116\">");
					}
				}
			}
			return Backend.page(q.get("d_title").getAsString(), body.toString());
		});
		Backend.route("/index.php/home/api/add.html", req -> {
			String text = req.get("ans2", "").trim();
			if (Backend.find("knowledge", "id", req.get("ans", "")) == null || text.isEmpty()) {
				return Backend.envelope("0", "解答失败", null);
			}
			JsonObject a = new JsonObject();
			a.addProperty("id", Backend.nextId("knowanswers", "id"));
			a.addProperty("ans", req.get("ans"));
			a.addProperty("userid", req.get("userid", ""));
			a.addProperty("ans2", text);
			a.addProperty("photo", req.files.containsKey("photo")
					? Backend.keep(req.fileNames.get("photo"), req.files.get("photo")) : "");
			Backend.table("knowanswers").add(a);
			return Backend.envelope("1", "解答成功", null);
		});
	}
}
