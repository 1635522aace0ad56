/*
 * Drives the parts mall through its screens against the test backend. The goods list is covered
 * page by page, with category filters, failure views, retry and pull gestures. Search, the product
 * page with its attribute and review tabs and its popups, and the cart screen's totals, checkout
 * and delete are covered as well. Network answers arrive on another thread, so assertions go
 * through AppTest.waitFor. Cart contents are read from the local database with cart() as user 1.
 * Some tests replace a route with Backend.route to make it fail or block on a latch.
 */
package com.obvivio.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.JsonParser;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.login.Login;
import com.obvivio.modular.mine.activity.Place_order;
import com.obvivio.modular.mine.activity.Shopping_Cart;
import com.obvivio.modular.mine.sql.ShoppGoods;
import com.obvivio.modular.mine.sql.ShoppGoodsDAo;
import com.obvivio.shoppingmall.activity.ProductDetailsActivity;
import com.obvivio.shoppingmall.activity.SearchActivity;
import com.obvivio.shoppingmall.fragment.BtIndexFragmentSecond;
import com.obvivio.shoppingmall.wight.TagListView;
import com.obvivio.testing.AppTest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Mall;

/** The parts mall: the goods list, search, the product page and the cart. */
@Config(qualifiers = "w360dp-h640dp")
public class MallTest extends AppTest {

	/**
	 * cart() reads userid=1, so rows written while logged in land where it looks; some tests set
	 * this to null to check the logged-out paths.
	 */
	@Before
	public void loggedIn() {
		MyApplication.userid = "1";
	}

	/** The mall tab, shown in an activity as MainActivity shows it. */
	private static View mall() {
		// commitNow attaches the fragment at once, so getView is not null on return; its data
		// still loads asynchronously.
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		BtIndexFragmentSecond f = new BtIndexFragmentSecond();
		a.getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		return f.getView();
	}

	/** What the list shows in a row's view. */
	private static String row(ListView list, int position, int id) {
		// Asks the adapter for a fresh view with no convertView, so rows that are not laid out on
		// screen can be read too.
		View v = list.getAdapter().getView(position, null, list);
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static List<ShoppGoods> cart() {
		ShoppGoodsDAo dao = new ShoppGoodsDAo(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		List<ShoppGoods> rows = dao.queryList("userid=1", null);
		dao.closeDatabase();
		return rows;
	}

	@Test
	public void mallListsPagesOnPullUpAndFiltersByCategory() {
		View v = mall();
		final ListView list = (ListView) v.findViewById(R.id.lv_item);
		// The first page holds ten goods.
		waitFor(() -> list.getAdapter().getCount() == 10);
		assertEquals("机油滤清器", row(list, 0, R.id.tv_neirong));
		assertEquals("价格:￥35.00", row(list, 0, R.id.tv_yuan_price));

		// Moving to the last of the ten rows and letting layout run puts the list at its end
		// before the upward drag.
		list.setSelection(9);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View pull = v.findViewById(R.id.mPullRefreshView);
		long t = SystemClock.uptimeMillis();
		// Down at y 200, then moves to 180 and 20, then up at 20: a 180-pixel upward drag, with
		// every event carrying the same time t.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 180 },
				{ MotionEvent.ACTION_MOVE, 20 }, { MotionEvent.ACTION_UP, 20 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// The next page adds two goods: 10 becomes 12.
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("车载充气泵", row(list, 11, R.id.tv_neirong));

		final TextView ship = (TextView) v.findViewById(R.id.tv_chuanbo);
		// The category labels come from the server too, so the test waits for them before tapping
		// a category.
		waitFor(() -> "船舶".equals(ship.getText().toString()));
		v.findViewById(R.id.image_ship).performClick();
		// The ship category holds one item and also renames the shop title.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("船用机油滤清器", row(list, 0, R.id.tv_neirong));
		assertEquals("船舶配件商城", ((TextView) v.findViewById(R.id.tv_shop)).getText().toString());

		v.findViewById(R.id.iv_f1_lei2).performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("汽车坐垫", row(list, 0, R.id.tv_neirong));
	}

	@Test
	public void failedCategoriesShowTheErrorViewAndRetryReloads() {
		// Every goods-list route throws, so every list request fails.
		for (String path : new String[] { "goodslist", "goodslist1", "goodslist2" }) {
			Backend.route("/index.php/home/api/" + path + ".html", req -> {
				throw new IllegalStateException("down");
			});
		}
		View v = mall();
		final View error = v.findViewById(R.id.ll_index_wang);
		waitFor(() -> error.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, v.findViewById(R.id.ll_index_you).getVisibility());

		// reset brings back the seed routes. The categories route is then overridden to block
		// until the latch opens and to answer with an empty envelope.
		Backend.reset();
		CountDownLatch categories = new CountDownLatch(1);
		Backend.route("/index.php/home/api/goodslist.html", req -> {
			categories.await();
			return Backend.envelope("1", "ok", null);
		});
		v.findViewById(R.id.iv_index_wang).performClick();
		// The retry tap hides the error view at once, before any answer.
		assertEquals(View.GONE, error.getVisibility());
		final ListView list = (ListView) v.findViewById(R.id.lv_item);
		// the user pulls down while the categories are still on their way (the server holds them)
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pull = (ViewGroup) v.findViewById(R.id.mPullRefreshView);
		// A downward pull from 20 to 200 while the categories request is still held.
		drag(pull, 20, 200);
		categories.countDown();
		// After the release the list has rows, and the pull's first child is gone again, so the
		// pull ended even though the categories answer carried no data.
		waitFor(() -> list.getAdapter().getCount() > 0 && pull.getChildAt(0).getVisibility() == View.GONE);
	}

	/** A finger drawn over the view from one height to another. */
	private static void drag(View v, int fromY, int toY) {
		// The first move covers a tenth of the distance; for example 20 to 200 gives 20, 38, 200,
		// 200.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, fromY }, { MotionEvent.ACTION_MOVE, fromY + (toY - fromY) / 10 },
				{ MotionEvent.ACTION_MOVE, toY }, { MotionEvent.ACTION_UP, toY } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}

	@Test
	public void failedGoodsPagesEndThePullAndACategoryTapEmptiesTheListAtOnce() {
		View v = mall();
		ListView list = (ListView) v.findViewById(R.id.lv_item);
		ViewGroup pull = (ViewGroup) v.findViewById(R.id.mPullRefreshView);
		// The last child of the pull layout, checked as the load-more footer.
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// Only the page route fails now, after the first page has loaded.
		Backend.route("/index.php/home/api/goodslist2.html", req -> {
			throw new IllegalStateException("down");
		});
		list.setSelection(9);
		shadowOf(Looper.getMainLooper()).idle();
		drag(pull, 200, 20);
		// The footer shows at once and must hide again once the failed request ends.
		assertEquals(View.VISIBLE, footer.getVisibility());
		waitFor(() -> footer.getVisibility() == View.GONE);
		// After Mall.register() the same drag loads the next page, 10 becoming 12, so a failed
		// page leaves load-more usable.
		Mall.register();
		drag(pull, 200, 20);
		waitFor(() -> list.getAdapter().getCount() == 12);

		Backend.route("/index.php/home/api/goodslist2.html", req -> {
			throw new IllegalStateException("down");
		});
		// The count is read right after the tap and a scroll, with no looper idle, so the category
		// tap itself must empty the list, and the failing page route adds nothing.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		v.findViewById(R.id.image_ship).performClick();
		list.scrollListBy(300);
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aBannerAnsweredAfterTheUserLeftIsKeptQuietly() throws Exception {
		CountDownLatch latch = new CountDownLatch(1);
		// The banner answer is held until the host activity has been destroyed.
		Backend.route("/index.php/home/api/banner.html", req -> {
			latch.await();
			return Backend.envelope("1", "ok", Backend.array(Backend.table("banners")));
		});
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
		BtIndexFragmentSecond f = new BtIndexFragmentSecond();
		host.get().getFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
		View v = f.getView();
		// The whole lifecycle runs to destroy before the reply is released.
		host.pause().stop().destroy();
		latch.countDown();
		// The slides' ViewPager is the first child of AbSlidingPlayView; it must still get its
		// three pages after the host is gone.
		ViewPager slides = (ViewPager) ((AbSlidingPlayView) v.findViewById(R.id.mAbSlidingPlayView)).getChildAt(0);
		waitFor(() -> slides.getAdapter().getCount() == 3);
	}

	@Test
	public void listRowAddsToTheLocalCartOnceAndThenCounts() {
		View v = mall();
		ListView list = (ListView) v.findViewById(R.id.lv_item);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// One row view is reused for both taps.
		View row = list.getAdapter().getView(1, null, list);
		// Two confirmed adds of the same row must leave one cart row with quantity 2, not two
		// rows.
		for (int i = 0; i < 2; i++) {
			row.findViewById(R.id.tv_cart).performClick();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("是否加入到购物车？", shadowOf(d).getMessage().toString());
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		List<ShoppGoods> cart = cart();
		assertEquals(1, cart.size());
		assertEquals(2, cart.get(0).getGoodsid());
		assertEquals("2", cart.get(0).getNumber());
		assertEquals("30", cart.get(0).getStock());

		// Logged out, the cart tap gives a toast instead of the confirm dialog.
		MyApplication.userid = null;
		row.findViewById(R.id.tv_cart).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFindsGoodsByPartOfTheNameAndAnEmptySearchSendsNothing() {
		// A thread-safe list, because the route runs on the server's thread while the test thread
		// reads it.
		final List<String> sent = new java.util.concurrent.CopyOnWriteArrayList<String>();
		Backend.route("/index.php/home/api/goodssearch.html", req -> {
			sent.add(req.get("goodsname"));
			return Backend.envelope("1", "ok", null);
		});
		SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
		EditText name = (EditText) a.findViewById(R.id.et_seek_neirong);
		// The first tap has an empty field; the recorded list holds only the later term, so the
		// empty search sent no request.
		a.findViewById(R.id.bt_seek_anniu).performClick();
		name.setText("机油");
		a.findViewById(R.id.bt_seek_anniu).performClick();
		waitFor(() -> !sent.isEmpty());
		assertEquals("[机油]", sent.toString());

		// With the seed route back, the same term finds two goods, and the second has id 9.
		Backend.reset();
		a.findViewById(R.id.bt_seek_anniu).performClick();
		final ListView list = (ListView) a.findViewById(R.id.listview_serach);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("船用机油滤清器", row(list, 1, R.id.tv_neirong));

		// Position 1 opens the details page with that row's goods id passed as the string "key".
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("9", next.getExtras().getSerializable("key"));
	}

	/**
	 * The details page takes the goods id as a String extra; the title filling in is the sign that
	 * the goods answer arrived.
	 */
	private static ProductDetailsActivity product(String goodsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailsActivity.class);
		intent.putExtra("key", goodsId);
		final ProductDetailsActivity a = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup()
				.get();
		waitFor(() -> ((TextView) a.findViewById(R.id.tv_xiang_contect)).getText().length() > 0);
		return a;
	}

	@Test
	public void productPageShowsHeaderAttributesAndReviewsAndAddsToTheCart() {
		final ProductDetailsActivity a = product("1");
		assertEquals("机油滤清器", ((TextView) a.findViewById(R.id.tv_xiang_contect)).getText().toString());
		assertEquals("￥35.00", ((TextView) a.findViewById(R.id.tv_xin_jiage)).getText().toString());
		final TagListView tags = (TagListView) a.findViewById(R.id.tagview);
		// The second tag shows an attribute as name:value.
		waitFor(() -> tags.getChildCount() == 2);
		assertEquals("规格:标准", ((TextView) tags.getChildAt(1)).getText().toString());

		a.findViewById(R.id.rb_commEva).performClick();
		final ListView reviews = (ListView) a.findViewById(R.id.lv_shangpin);
		waitFor(() -> reviews.getAdapter().getCount() == 2);
		assertEquals("质量很好，安装方便", row(reviews, 0, R.id.tv_shangpin_content));

		// Each round opens a new popup, taps plus once (1 to 2) and confirms. Two rounds leave one
		// row with 2 + 2 = 4, so each popup starts at 1.
		for (int i = 0; i < 2; i++) {
			a.findViewById(R.id.bt_jiarucart).performClick();
			View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
			pop.findViewById(R.id.ib_shoping_jia).performClick();
			assertEquals("2", ((TextView) pop.findViewById(R.id.tv_shop_number)).getText().toString());
			pop.findViewById(R.id.tv_shoping_qd).performClick();
		}
		assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
		List<ShoppGoods> cart = cart();
		assertEquals(1, cart.size());
		assertEquals("4", cart.get(0).getNumber());
		// The price is stored as the same two-decimal string the page shows.
		assertEquals("35.00", cart.get(0).getPrice());
	}

	@Test
	public void productCheckoutOpensTheOrderWithQuantityAndTotal() {
		ProductDetailsActivity a = product("3");
		MyApplication.userid = null;
		// Logged out, checkout opens Login instead of the popup.
		a.findViewById(R.id.bt_jiesuan).performClick();
		assertEquals(Login.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		MyApplication.userid = "1";
		a.findViewById(R.id.bt_jiesuan).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Plus once gives quantity 2; confirm closes the popup and opens the order with 2 × 42.5 =
		// 85.0.
		pw.getContentView().findViewById(R.id.ib_shoping_jia).performClick();
		pw.getContentView().findViewById(R.id.tv_shoping_qd).performClick();
		assertFalse(pw.isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Place_order.class.getName(), next.getComponent().getClassName());
		assertEquals(85.0f, next.getExtras().getFloat("zongjia"), 0.001f);
		assertEquals(2, next.getExtras().getInt("shuliang"));
		assertEquals("2", next.getExtras().getString("jifen"));
		// The "key" extra is a list whose first element is a list of ShoppGoods.
		ShoppGoods goods = (ShoppGoods) ((List<?>) ((List<?>) next.getExtras().get("key")).get(0)).get(0);
		assertEquals("燃油滤清器", goods.getShoppname());
		// Checking out from the product page writes nothing to the local cart.
		assertTrue(cart().isEmpty());

		// a new popup orders the count it shows
		a.findViewById(R.id.bt_jiesuan).performClick();
		// A new popup starts back at 1, so the total is 1 × 42.5 = 42.5.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tv_shoping_qd).performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(1, next.getExtras().getInt("shuliang"));
		assertEquals(42.5f, next.getExtras().getFloat("zongjia"), 0.001f);

		// a goods reply without its price opens no popup
		Backend.route("/index.php/home/api/goods.html", req -> JsonParser.parseString("{\"goodsName\":\"燃油滤清器\"}"));
		product("3").findViewById(R.id.bt_jiarucart).performClick();
		assertEquals("商品信息未加载完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aRecreatedTabShowsItsAttributesAndReviewsOnce() {
		// Both tabs load once first; then the server gains a third attribute and a second entry
		// for order 1001.
		ProductDetailsActivity a = product("1");
		a.findViewById(R.id.rb_commEva).performClick();
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_shangpin)).getAdapter().getCount() == 2
				&& ((TagListView) a.findViewById(R.id.tagview)).getChildCount() == 2);
		Backend.find("goods", "goodsId", "1").getAsJsonArray("attrs")
				.add(JsonParser.parseString("{\"attrname\":\"产地\",\"attrvalue\":\"上海\"}"));
		Backend.table("appraisals").add(Backend.find("appraisals", "orderNo", "1001"));
		// Detaching and attaching each fragment rebuilds its views and loads again. The wait is
		// for at least 3, and the asserts want exactly 3, so rebuilt tabs must show the server
		// rows once and not append them to the old ones.
		for (android.app.Fragment f : a.getFragmentManager().getFragments()) {
			a.getFragmentManager().beginTransaction().detach(f).commitNow();
			a.getFragmentManager().beginTransaction().attach(f).commitNow();
		}
		waitFor(() -> ((ListView) a.findViewById(R.id.lv_shangpin)).getAdapter().getCount() >= 3
				&& ((TagListView) a.findViewById(R.id.tagview)).getChildCount() >= 3);
		assertEquals(3, ((ListView) a.findViewById(R.id.lv_shangpin)).getAdapter().getCount());
		assertEquals(3, ((TagListView) a.findViewById(R.id.tagview)).getChildCount());
	}

	/**
	 * Inserts a cart row that cart()'s userid=1 query finds, with price and quantity as strings.
	 */
	private static void put(ShoppGoodsDAo dao, int goodsId, String name, String price, String number) {
		dao.insert(new ShoppGoods(goodsId, 1, name, "20", price, number, "KS-" + goodsId, "P-" + goodsId,
				"http://www.shop.example/upload/goods/" + goodsId + ".png"));
	}

	/** How many of the view's pixels the change alters plainly (a channel by more than 64), drawn on white. */
	private static int pixelsPlainlyChanged(View view, Runnable change) {
		// Both shots are drawn onto white, so transparent areas compare equal. A pixel counts when
		// its largest channel difference is over 64; for example red 255 against 180 differs by 75
		// and counts.
		Bitmap[] shots = new Bitmap[2];
		for (int i = 0; i < 2; i++) {
			if (i == 1) change.run();
			shots[i] = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			shots[i].eraseColor(Color.WHITE);
			view.draw(new Canvas(shots[i]));
		}
		int changed = 0;
		for (int x = 0; x < view.getWidth(); x++) {
			for (int y = 0; y < view.getHeight(); y++) {
				int p = shots[0].getPixel(x, y), q = shots[1].getPixel(x, y);
				if (Math.max(Math.abs(Color.red(p) - Color.red(q)), Math.max(Math.abs(Color.green(p) - Color.green(q)),
						Math.abs(Color.blue(p) - Color.blue(q)))) > 64) changed++;
			}
		}
		return changed;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cartTotalsFollowSelectPlusAndMinusAndDeleteRemovesARow() {
		ShoppGoodsDAo dao = new ShoppGoodsDAo(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		put(dao, 1, "机油滤清器", "35.00", "2");
		put(dao, 3, "燃油滤清器", "42.50", "1");
		dao.closeDatabase();
		Shopping_Cart a = Robolectric.buildActivity(Shopping_Cart.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_my_shopping);
		TextView total = (TextView) a.findViewById(R.id.total);
		assertEquals(2, list.getAdapter().getCount());
		View row0 = list.getAdapter().getView(0, null, list);
		assertEquals("机油滤清器", ((TextView) row0.findViewById(R.id.tv_shopping_title)).getText().toString());

		// Checkout with nothing ticked only shows a toast.
		a.findViewById(R.id.bt_cart_jiesuan).performClick();
		assertEquals("您没选中任何物品", ShadowToast.getTextOfLatestToast());

		View box = list.getChildAt(0).findViewById(R.id.check_choise);
		// Ticking row 0's box must change more than 20 pixels of it; the total then becomes 2 ×
		// 35.00 = 70.0.
		assertTrue("a ticked row's box looks plainly other than an unticked one",
				pixelsPlainlyChanged(box, box::performClick) > 20);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("￥70.0", total.getText().toString());
		// Plus raises row 0 to 3: 3 × 35 = 105.0, and the database holds "3".
		row0.findViewById(R.id.shopp_jia).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("￥105.0", total.getText().toString());
		assertEquals("3", cart().get(0).getNumber());
		// A fresh row view after the change; three minus taps from 3 go 2, 1, then stay at 1,
		// leaving 35.0.
		row0 = list.getAdapter().getView(0, null, list);
		row0.findViewById(R.id.shopp_jian).performClick();
		row0.findViewById(R.id.shopp_jian).performClick();
		row0.findViewById(R.id.shopp_jian).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("￥35.0", total.getText().toString());
		assertEquals("1", cart().get(0).getNumber());

		// This tap ticks every row: 35 + 42.5 = 77.5, and the order carries both goods.
		a.findViewById(R.id.iv_shopping).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("￥77.5", total.getText().toString());
		a.findViewById(R.id.bt_cart_jiesuan).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Place_order.class.getName(), next.getComponent().getClassName());
		assertEquals(77.5f, next.getExtras().getFloat("zongjia"), 0.001f);
		assertEquals(2, ((List<?>) ((List<?>) next.getExtras().get("key")).get(0)).size());

		// A second tap clears every tick; only row 1 is then ticked and deleted through the title
		// bar's delete button and the dialog, leaving the first goods.
		a.findViewById(R.id.iv_shopping).performClick();
		list.getAdapter().getView(1, null, list).findViewById(R.id.check_choise).performClick();
		ArrayList<View> found = new ArrayList<View>();
		a.getTitleBar().findViewsWithText(found, "删除", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, cart().size());
		assertEquals("机油滤清器", cart().get(0).getShoppname());
	}
}
