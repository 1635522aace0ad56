/*
 * Tests checkout from the cart and from the points mall, the three MyOrder tabs and their actions,
 * and the review screens, against Backend tables and the PayService fake. loggedIn gives every
 * test a user with 500 points, a consignee and an address, which Place_order reads into its form.
 * Orders are followed end to end. Place_order posts an order, MyOrder's tabs read it back by
 * status (-2 pending, 0 paid, 5 complete), and the pay, confirm and review actions change the
 * stored rows, which the assertions read straight from Backend. The helpers build intents the way
 * the calling screens do and reach each tab's list through MyOrder.fragments.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;
import com.obvivio.testing.AppTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pay.PayService;
import server.Backend;

/** Checkout, my orders (pending, paid, complete; pay, cancel, confirm, review) and the points mall. */
@Config(qualifiers = "w360dp-h640dp")
public class OrdersTest extends AppTest {

	@Before
	public void loggedIn() {
		MyApplication.userid = "1";
		// 500 points is enough for one 200-point item, which leaves the 300 checked in the
		// points-order test.
		MyApplication.jifen = "500";
		MyApplication.consignee = "张伟";
		MyApplication.phone = "13800000000";
		// Setting this address hides the prompt to complete the profile; the address-refusal test
		// sets it to null.
		MyApplication.consadss = "东长安街1号";
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole decor view of the activity.
	 */
	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The order list of a tab of MyOrder (0 pending, 1 paid, 2 complete). */
	private static ListView tab(MyOrder o, int i) {
		// Needs the fragment's view to exist already, which setup() on MyOrder provides.
		return (ListView) o.fragments.get(i).getView().findViewById(R.id.listview_order);
	}

	private static View row(ListView list, int i) {
		// Inflates a fresh row from the adapter with no convertView, so the returned view is not
		// the one shown on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** Place_order opened as the product page opens it: one goods, its quantity, money. */
	private static Intent checkout(int goodsId, String name, String price, int number) {
		List<ShoppGoods> goods = new ArrayList<ShoppGoods>();
		// Builds one cart-style goods row with the given id, name and price, and the quantity as a
		// string.
		goods.add(new ShoppGoods(goodsId, 1, name, "20", price, "" + number, "KS", "P", "http://www.shop.example/g.png"));
		ArrayList<Object> key = new ArrayList<Object>();
		key.add(goods);
		Bundle b = new Bundle();
		// The raw cast is there because putParcelableArrayList takes a list of Parcelables; the
		// goods list is wrapped inside an outer list under "key".
		b.putParcelableArrayList("key", (ArrayList) key);
		b.putInt("shuliang", number);
		// The total is quantity times price, for example 2 × 42.50 = 85.0, which appears as 85.00
		// in the address test.
		b.putFloat("zongjia", number * Float.parseFloat(price));
		b.putString("jifen", "2");
		return new Intent(RuntimeEnvironment.getApplication(), Place_order.class).putExtras(b);
	}

	@Test
	public void aCartOrderShowsUnderPendingPaymentAndLeavesTheCart() {
		ShoppGoodsDAo dao = new ShoppGoodsDAo(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		// Puts two goods in the local cart, 2 of goods 1 and 1 of goods 5.
		dao.insert(new ShoppGoods(1, 1, "机油滤清器", "25", "35.00", "2", "KS-1001", "11-001", "http://www.shop.example/upload/goods/1.png"));
		dao.insert(new ShoppGoods(5, 1, "火花塞", "45", "28.00", "1", "KS-1005", "11-005", "http://www.shop.example/upload/goods/5.png"));
		dao.closeDatabase();
		Shopping_Cart cart = Robolectric.buildActivity(Shopping_Cart.class).setup().get();
		ListView rows = (ListView) cart.findViewById(R.id.lv_my_shopping);
		// Selects only the first row, so checkout covers goods 1 alone.
		row(rows, 0).findViewById(R.id.check_choise).performClick();
		// Runs the work the checkbox posted before checkout reads the selection.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		cart.findViewById(R.id.bt_cart_jiesuan).performClick();
		Place_order p = Robolectric.buildActivity(Place_order.class, shadowOf(cart).getNextStartedActivity()).setup().get();
		assertEquals("张伟", text(p, R.id.et_firm_name));
		assertEquals("东长安街1号", text(p, R.id.et_fire_address));
		assertEquals(View.GONE, p.findViewById(R.id.tv_tebo).getVisibility());
		// 2 × 35.00 = 70.00; the unselected goods 5 adds nothing.
		assertEquals("共2件  合计：￥70.00", text(p, R.id.firm_order_heji));
		assertEquals("x2", text(row((ListView) p.findViewById(R.id.lv_firm), 0), R.id.fo_nuber));
		p.findViewById(R.id.firm_order_tijiaodingdan).performClick();
		// The screen finishes only after the server accepts the order.
		waitFor(p::isFinishing);

		// The Backend starts with three orders (the address test asserts that), so the new order
		// is at index 3.
		JsonObject order = Backend.table("orders").get(3);
		assertEquals("-2", order.get("status").getAsString());
		assertEquals("70.00", order.get("totalMoney").getAsString());
		assertEquals("2", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("goodsNums").getAsString());
		// After a successful order, Place_order opens MyOrder.
		MyOrder o = Robolectric.buildActivity(MyOrder.class, shadowOf(p).getNextStartedActivity()).setup().get();
		ListView pending = tab(o, 0);
		// The two pending orders are the one seeded pending order and the new one, which is listed
		// first.
		waitFor(() -> pending.getAdapter().getCount() == 2);
		assertEquals("订单编号：" + order.get("orderNo").getAsString(), text(row(pending, 0), R.id.tv_order_title));
		dao.startReadableDatabase();
		// Only the ordered goods leave the cart; goods 5 stays.
		List<ShoppGoods> left = dao.queryList("userid=1", null);
		dao.closeDatabase();
		assertEquals(1, left.size());
		assertEquals(5, left.get(0).getGoodsid());
	}

	@Test
	public void orderingWithoutAnAddressIsRefusedAndTheRowOpensTheProfile() {
		// With no address, the form shows its prompt and submitting is refused.
		MyApplication.consadss = null;
		Place_order p = Robolectric.buildActivity(Place_order.class, checkout(3, "燃油滤清器", "42.50", 2)).setup().get();
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_tebo).getVisibility());
		assertEquals("共2件  合计：￥85.00", text(p, R.id.firm_order_heji));
		p.findViewById(R.id.firm_order_tijiaodingdan).performClick();
		assertEquals("请先完善收货信息", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.ll_firm_wsxx).performClick();
		assertEquals(Perfect_person.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
		// The table still holds just the seeded three orders, so nothing was posted.
		assertEquals(3, Backend.table("orders").size());
	}

	@Test
	public void cancelRemovesAPendingOrder() {
		MyOrder o = Robolectric.buildActivity(MyOrder.class).setup().get();
		ListView pending = tab(o, 0);
		waitFor(() -> pending.getAdapter().getCount() == 1);
		View r = row(pending, 0);
		assertEquals("订单编号：201612080003", text(r, R.id.tv_order_title));
		// Child 1 of list_inner is the order's second goods line.
		assertEquals("空气滤清器", text(((ViewGroup) r.findViewById(R.id.list_inner)).getChildAt(1), R.id.tv_order_text1));
		r.findViewById(R.id.bt_quxiao).performClick();
		// Cancelling needs confirmation in an AlertDialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> pending.getAdapter().getCount() == 0);
		// The order is deleted from the Backend, not just hidden from the list.
		assertNull(Backend.find("orders", "orderNo", "201612080003"));
	}

	@Test
	public void aPaidOrderConfirmedMovesToCompleteAndItsReviewShowsOnTheGoods() {
		// Keeps the controller so the lifecycle can be cycled later to reload the lists.
		ActivityController<MyOrder> c = Robolectric.buildActivity(MyOrder.class).setup();
		MyOrder o = c.get();
		ListView pending = tab(o, 0), paid = tab(o, 1), complete = tab(o, 2);
		waitFor(() -> pending.getAdapter().getCount() == 1 && paid.getAdapter().getCount() == 1);
		// unpaid unless the payment service answers paid
		row(pending, 0).findViewById(R.id.bt_fukuan).performClick();
		// PayService answers unpaid by default, so the order stays pending with status -2.
		waitFor(() -> "付款未完成，订单仍待付款".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("-2", Backend.find("orders", "orderNo", "201612080003").get("status").getAsString());
		// Only the next payment answer is paid.
		PayService.answerNextPaid();
		row(pending, 0).findViewById(R.id.bt_fukuan).performClick();
		waitFor(() -> pending.getAdapter().getCount() == 0);
		assertEquals("0", Backend.find("orders", "orderNo", "201612080003").get("status").getAsString());

		// Switches to the paid tab; its list was loaded before the payment, so it shows 1 order
		// until it is pulled.
		o.findViewById(R.id.text2).performClick();
		pull(o.fragments.get(1).getView().findViewById(R.id.afv_pending), 300);
		waitFor(() -> paid.getAdapter().getCount() == 2);
		View r = row(paid, 0);
		// Row 0 is the order just paid, because confirming row 0 below completes order
		// 201612080003.
		assertEquals("83.00", text(r, R.id.tv_orderprice));
		assertEquals(View.GONE, r.findViewById(R.id.bt_quxiao).getVisibility());
		// On the paid tab this button confirms receipt, which moves the order to status 5.
		r.findViewById(R.id.bt_fukuan).performClick();
		waitFor(() -> paid.getAdapter().getCount() == 1);
		assertEquals("5", Backend.find("orders", "orderNo", "201612080003").get("status").getAsString());

		// Runs the activity through pause, stop, restart, start and resume, after which the
		// complete tab shows 2 orders.
		c.pause().stop().restart().start().resume();
		waitFor(() -> complete.getAdapter().getCount() == 2);
		// On the complete tab the same button opens the review screen for the order's first goods.
		row(complete, 0).findViewById(R.id.bt_fukuan).performClick();
		Intent review = shadowOf(o).getNextStartedActivity();
		// The image is passed as a relative path.
		assertEquals("upload/goods/1.png", review.getExtras().getSerializable("url"));
		Goods_evaluation g = Robolectric.buildActivity(Goods_evaluation.class, review).setup().get();
		assertEquals("订单编号：201612080003", text(g, R.id.pingjia_id));
		assertEquals("机油滤清器", text(g, R.id.tv_pingjia_miaoshu));
		// Checking star 4 gives a score of 4.
		g.findViewById(R.id.ck_pingjia_4).performClick();
		((EditText) g.findViewById(R.id.et_pengjia)).setText("装得很快");
		g.findViewById(R.id.tv_pingjia_fabiao).performClick();
		waitFor(g::isFinishing);
		assertEquals("1", Backend.find("orders", "orderNo", "201612080003").get("isAppraises").getAsString());
		List<String> reviewed = new ArrayList<String>();
		// Counts only the appraisals this review wrote: same text, user and score.
		for (JsonObject a : Backend.table("appraisals")) {
			if (a.get("content").getAsString().equals("装得很快") && a.get("userName").getAsString().equals("张伟")
					&& a.get("score").getAsInt() == 4) {
				reviewed.add(a.get("goodsId").getAsString());
			}
		}
		// One appraisal is written for each goods in the order, in order (goods 1 and 2), even
		// though the screen showed only the first.
		assertEquals(Arrays.asList("1", "2"), reviewed);
		c.pause().stop().restart().start().resume();
		// After a reload, the review button of the reviewed order is hidden.
		waitFor(() -> complete.getAdapter().getCount() == 2
				&& row(complete, 0).findViewById(R.id.bt_fukuan).getVisibility() == View.GONE);
	}

	@Test
	public void pointsMallListsAndPagesGoods() {
		Integral_mall m = Robolectric.buildActivity(Integral_mall.class).setup().get();
		GridView grid = (GridView) m.findViewById(R.id.integral_gridview);
		// The first page holds 6 goods.
		waitFor(() -> grid.getAdapter().getCount() == 6);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("机油滤清器", text(cell, R.id.tv_integral_item));
		assertEquals("200积分", text(cell, R.id.tv_jifen));
		// Runs pending layout work before pulling up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A pull up loads the next page: 6 + 2 = 8.
		pull(m.findViewById(R.id.afv_integeral), -300);
		waitFor(() -> grid.getAdapter().getCount() == 8);
		// Scrolls to the last cell before pulling up again.
		grid.setSelection(7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(m.findViewById(R.id.afv_integeral), -300);
		// The third page is empty, so the app shows a toast and the count stays at 8.
		waitFor(() -> "已经加载完全部了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, grid.getAdapter().getCount());
		shadowOf(grid).performItemClick(7);
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals("11", open.getExtras().getSerializable("key"));
		// The goods page receives the id as "key" and an image URL built from it.
		assertEquals("http://www.shop-api.example/upload/goods/11.png", open.getExtras().getSerializable("img"));
	}

	/** The points goods page, its checkout popup with the quantity raised, and the order it opens. */
	private static Place_order pointsCheckout(String goodsId, int more) {
		Integral_details d = pointsPage(goodsId);
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Each tap on the plus button adds one to the quantity.
		for (int k = 0; k < more; k++) pw.getContentView().findViewById(R.id.ib_shoping_jia).performClick();
		pw.getContentView().findViewById(R.id.tv_shoping_qd).performClick();
		// Confirming the popup opens Place_order.
		return Robolectric.buildActivity(Place_order.class, shadowOf(d).getNextStartedActivity()).setup().get();
	}

	@Test
	public void aPointsOrderIsPaidFromEnoughPointsAndTooFewAreRefused() {
		Place_order p = pointsCheckout("1", 0);
		assertEquals("共1件  合计：200积分", text(p, R.id.firm_order_heji));
		p.findViewById(R.id.firm_order_tijiaodingdan).performClick();
		waitFor(p::isFinishing);
		// 500 − 200 = 300, both in the app's copy and in the users table.
		assertEquals("300", MyApplication.jifen);
		assertEquals("300", Backend.find("users", "id", 1).get("userScore").getAsString());
		JsonObject order = Backend.table("orders").get(3);
		// A points order is paid on the spot, so it starts at status 0 and never shows as pending.
		assertEquals("0", order.get("status").getAsString());
		// isgoods is set to "1" on the order's goods.
		assertEquals("1", order.getAsJsonArray("goods").get(0).getAsJsonObject().get("isgoods").getAsString());

		// 240 points each: 300 pay for one, not for two
		Integral_details d = pointsPage("3");
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Two items would cost 480 points against the 300 left.
		pw.getContentView().findViewById(R.id.ib_shoping_jia).performClick();
		// Clears earlier starts so the null check below sees only what this tap does.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		pw.getContentView().findViewById(R.id.tv_shoping_qd).performClick();
		assertEquals("积分不足", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(d).getNextStartedActivity());
		assertEquals("300", MyApplication.jifen);
		assertEquals("300", Backend.find("users", "id", 1).get("userScore").getAsString());
		// 3 seeded orders plus the one points order; the refused attempt added nothing.
		assertEquals(4, Backend.table("orders").size());
	}

	/** The points goods page, loaded, with its checkout popup open. */
	private static Integral_details pointsPage(String goodsId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Integral_details.class);
		i.putExtra("key", goodsId);
		i.putExtra("img", "http://www.shop-api.example/upload/goods/" + goodsId + ".png");
		Integral_details d = Robolectric.buildActivity(Integral_details.class, i).setup().get();
		// The price text ends in 积分 only once the goods details have loaded.
		waitFor(() -> text(d, R.id.tv_integral_yuanjia).endsWith("积分"));
		// Opens the checkout popup.
		d.findViewById(R.id.bt_integral_jiesuan).performClick();
		return d;
	}

	@Test
	public void aReopenedPointsPopupOrdersTheCountItShowsWithAllTheUserPoints() {
		// 200 points pay for exactly one goods 1.
		MyApplication.jifen = "200";
		Integral_details d = pointsPage("1");
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pw.getContentView().findViewById(R.id.ib_shoping_jia).performClick();
		// Raises the count to 2, then closes the popup without ordering.
		pw.getContentView().findViewById(R.id.image_shop_cha).performClick();
		d.findViewById(R.id.bt_integral_jiesuan).performClick();
		pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Reopening shows a count of 1 again rather than the 2 it had before closing.
		assertEquals("1", ((TextView) pw.getContentView().findViewById(R.id.tv_shop_number)).getText().toString());
		pw.getContentView().findViewById(R.id.tv_shoping_qd).performClick();
		Place_order p = Robolectric.buildActivity(Place_order.class, shadowOf(d).getNextStartedActivity()).setup().get();
		// The order uses the count shown, 1 × 200 = 200, which is all of the user's points.
		assertEquals("共1件  合计：200积分", text(p, R.id.firm_order_heji));
	}

	@Test
	public void pointsMallPullsEndWhenTheyFailAndARefreshEmptiesTheGridAtOnce() {
		Integral_mall m = Robolectric.buildActivity(Integral_mall.class).setup().get();
		GridView grid = (GridView) m.findViewById(R.id.integral_gridview);
		ViewGroup pullView = (ViewGroup) m.findViewById(R.id.afv_integeral);
		waitFor(() -> grid.getAdapter().getCount() == 6);
		CountDownLatch answer = new CountDownLatch(1);
		// The rerouted endpoint waits on the latch with no timeout, then fails.
		Backend.route("/index.php/home/api/getgoodsscores.html", req -> {
			answer.await();
			throw new IllegalStateException("down");
		});
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(pullView, 300);
		// Reads the count while the request is still held, and opens the latch before asserting,
		// so a failed assertion cannot leave the request blocked.
		int cells = grid.getCount();
		answer.countDown();
		assertEquals("no old cells left to tap", 0, cells);
		// Exactly one toast reports the failed reload.
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		// Child 0 of the pull view is the header.
		assertEquals(View.GONE, pullView.getChildAt(0).getVisibility());

		// Restores the normal endpoints so the next reload succeeds.
		server.Orders.register();
		pull(pullView, 300);
		waitFor(() -> grid.getCount() == 6);
		// Now fails immediately, this time for a pull up.
		Backend.route("/index.php/home/api/getgoodsscores.html", req -> { throw new IllegalStateException("down"); });
		shadowOf(android.os.Looper.getMainLooper()).idle();
		pull(pullView, -300);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		// The last child of the pull view is the footer, and it must hide once the failed pull up
		// ends.
		assertEquals(View.GONE, pullView.getChildAt(pullView.getChildCount() - 1).getVisibility());
		server.Orders.register();
		pull(pullView, -300);
		waitFor(() -> grid.getCount() == 8);
	}

	@Test
	public void uncheckedStarsLowerTheScoreAndARefusedRatingSaysSo() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Goods_evaluation.class).putExtra("orderNo", "201612010001")
				.putExtra("name", "刹车片").putExtra("time", "2016-12-03").putExtra("url", "upload/goods/4.png");
		Goods_evaluation g = Robolectric.buildActivity(Goods_evaluation.class, i).setup().get();
		g.findViewById(R.id.ck_pingjia_4).performClick();
		// Tapping a lower star after star 4 lowers the score instead of keeping 4; 1 is stored.
		g.findViewById(R.id.ck_pingjia_2).performClick();
		((EditText) g.findViewById(R.id.et_pengjia)).setText("一般");
		g.findViewById(R.id.tv_pingjia_fabiao).performClick();
		waitFor(g::isFinishing);
		assertEquals("one star left", 1, Backend.find("appraisals", "orderNo", "201612010001").get("score").getAsInt());

		// Adds rescue 7 for user 1. Key 8 has no such row, so rating it is refused.
		Backend.table("rescues").add(JsonParser.parseString("{\"id\":7,\"uid\":\"1\",\"serviceid\":\"3\",\"address\":\"西单\","
				+ "\"phone\":\"13800000000\",\"reason\":\"没电\",\"time\":\"2026-12-01 08:30:00\",\"status\":\"0\"}").getAsJsonObject());
		// Key 8 goes first: a refusal must keep the screen open and show the retry toast. Key 7
		// then has to succeed.
		for (String key : new String[] { "8", "7" }) {
			i = new Intent(RuntimeEnvironment.getApplication(), Evaluation_details.class).putExtra("key", key)
					.putExtra("name", "西单快修服务站").putExtra("dizhi", "西单").putExtra("time", "2026-12-01").putExtra("url", "a.png");
			Evaluation_details e = Robolectric.buildActivity(Evaluation_details.class, i).setup().get();
			e.findViewById(R.id.ck_pingjia_5).performClick();
			// Star 5 and then star 3 leave 2 stars, the stored score.
			e.findViewById(R.id.ck_pingjia_3).performClick();
			e.findViewById(R.id.tv_pingjia_fabiao).performClick();
			if (key.equals("8")) {
				waitFor(() -> "评价失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(e.isFinishing());
			} else {
				waitFor(e::isFinishing);
			}
		}
		assertEquals("two stars left", 2, Backend.find("comments", "rescueid", "7").get("score").getAsInt());
	}

	/** With getorder down: two pulls up, then a pull down whose answer is held while the first row is tapped. */
	private static void failedPulls(MyOrder o, int i) {
		// The route handler writes this list and the test's waits read it, so it is synchronized.
		List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch held = new CountDownLatch(1);
		Backend.route("/index.php/home/api/getorder.html", req -> {
			pages.add(req.get("page", ""));
			// The first two requests fail at once; the third, the pull down, waits on the latch
			// for up to 30 seconds.
			if (pages.size() == 3) held.await(30, TimeUnit.SECONDS);
			throw new IllegalStateException("down");
		});
		ListView list = tab(o, i);
		// Needs the single order row laid out, so its top can be used for the tap.
		waitFor(() -> list.getChildCount() == 1);
		ViewGroup pull = (ViewGroup) o.fragments.get(i).getView().findViewById(R.id.afv_pending);
		// The header is the first child of the pull view and the footer the last.
		View header = pull.getChildAt(0), footer = pull.getChildAt(pull.getChildCount() - 1);
		for (int n = 1; n <= 2; n++) {
			int sent = n;
			pull(pull, -300);
			// Each pull up must send exactly one request, and its failure must hide the footer.
			waitFor(() -> pages.size() == sent && footer.getVisibility() == View.GONE);
		}
		// A failed page is not counted as loaded, so the second pull up asks for page 2 again.
		assertEquals("the failed page is asked for again", Arrays.asList("2", "2"), pages);
		// Aims 5 pixels inside the top of the first row.
		int y = list.getChildAt(0).getTop() + 5;
		// This third request is the one held by the latch.
		pull(pull, 300);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 5, y, 0)); // the first row, before the reply
		}
		assertEquals("emptied at once", 0, list.getCount());
		held.countDown();
		// Once the held request fails, the header must hide as well.
		waitFor(() -> pages.size() == 3 && header.getVisibility() == View.GONE);
	}

	@Test
	public void failedOrderPullsEndTheirLoadingAndATapDuringAReloadIsSafe() {
		MyOrder o = Robolectric.buildActivity(MyOrder.class).setup().get();
		// The pending tab and the complete tab each start with one order.
		waitFor(() -> tab(o, 0).getAdapter().getCount() == 1 && tab(o, 2).getAdapter().getCount() == 1);
		failedPulls(o, 0);
		// Restores the Backend before the same checks are repeated on the complete tab.
		Backend.reset();
		// Selects the complete tab so its fragment view is on screen.
		o.findViewById(R.id.text3).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		failedPulls(o, 2);
	}
}
