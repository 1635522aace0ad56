/*
 * Drives the station screens against routes and tables held by Backend. The home screen's third
 * tab lists stations by distance, and a station page fills its fields, stars, photos, tags and
 * phone dialog. The reviews screen pages through comments with pull gestures. Tests change Backend
 * rows or routes before building an activity, so the request that activity makes sees the change.
 * After a failing route has replaced one, Stations.register puts the station routes back in place.
 * The class-level qualifier gives a tall screen, and one test overrides it with a short one.
 */
package com.obvivio.groundservice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.sliding.AbSlidingPlayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonParser;
import com.obvivio.app.MainActivity;
import com.obvivio.app.MyApplication;
import com.obvivio.groundservice.activity.GroundXiangQing;
import com.obvivio.groundservice.activity.Service_evaluation;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.activity.Evaluation_details;
import com.obvivio.testing.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.Backend;
import server.Stations;

/** The third tab's stations, a station's page with its phones, and its reviews. */
@Config(qualifiers = "w360dp-h2000dp")
public class GroundServiceTest extends AppTest {

	/**
	 * A wrong id or a view that is not a TextView makes this throw, which fails the calling test.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * The page reads its id and distance label as serializable extras under key and juli, the same
	 * extras the list click is asserted to send.
	 */
	private static GroundXiangQing station(String id, String juli) {
		Bundle b = new Bundle();
		b.putSerializable("key", id);
		b.putSerializable("juli", juli);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroundXiangQing.class).putExtras(b);
		return Robolectric.buildActivity(GroundXiangQing.class, intent).setup().get();
	}

	/** The home screen's third tab, near the stations, with its list loaded. */
	private static ListView stationsTab() {
		// These are static fields, so they must be set before the activity is built for its
		// distances and requests to use them, and they stay set for later code in the same
		// process.
		MyApplication.NOWLATITUDE = 39.9000;
		MyApplication.NOWLONGITUDE = 116.4000;
		MyApplication.userid = "1";
		MainActivity host = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		// Clicking the third radio button shows the station list; four rows means every station in
		// the reply has been added.
		host.findViewById(R.id.mian_rb_third).performClick();
		ListView list = (ListView) host.findViewById(R.id.listview_ground);
		waitFor(() -> list.getAdapter().getCount() == 4);
		return list;
	}

	@Test
	public void tabListsNearestStationsFirstWithTheirDistance() {
		ListView list = stationsTab();
		// Passing a null convert view makes the adapter build a fresh row, so a row can be read
		// without being on screen.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("前门汽车维修中心", text(first, R.id.tv_ground_address));
		// The nearest station's label is 0.1km and the next is 1.2km, so the rows follow distance
		// from the position set above.
		assertEquals("0.1km", text(first, R.id.tv_ground_km));
		assertEquals("北京市东城区前门东大街5号", text(first, R.id.tv_ground_address_1));
		assertEquals("天安汽车服务站", text(list.getAdapter().getView(1, null, list), R.id.tv_ground_address));
		// Clicking row 1 must start the station page with that row's id and distance label as
		// serializable extras.
		shadowOf(list).performItemClick(1);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(GroundXiangQing.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getExtras().getSerializable("key"));
		assertEquals("1.2km", next.getExtras().getSerializable("juli"));
	}

	@Test
	public void stationPageShowsItsDataAndDialsTheTappedPhone() {
		GroundXiangQing page = station("1", "1.2km");
		View root = page.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_ground_xiang).equals("天安汽车服务站"));
		assertEquals("北京市东城区南河沿大街21号", text(root, R.id.ground_content));
		assertEquals("4", text(root, R.id.ground_pingfen));
		assertEquals("1.2km", text(root, R.id.ground_km));
		assertEquals("13900000001", text(root, R.id.ground_number));
		// four lit stars and a grey fifth, all five shown
		int[] stars = { R.id.image_ground_xingxing, R.id.image_ground_xingxing1, R.id.image_ground_xingxing2,
				R.id.image_ground_xingxing3, R.id.image_ground_xingxing4 };
		// With a score of 4 the first four stars are expected to come from tin_4 and the fifth
		// from tin_8. getCreatedFromResId tells which drawable resource each image was created
		// from.
		for (int i = 0; i < 5; i++) {
			ImageView star = (ImageView) root.findViewById(stars[i]);
			assertEquals(View.VISIBLE, star.getVisibility());
			assertEquals(i < 4 ? R.drawable.tin_4 : R.drawable.tin_8, shadowOf(star.getDrawable()).getCreatedFromResId());
		}
		AbSlidingPlayView photos = (AbSlidingPlayView) root.findViewById(R.id.mAbSlidingPlayView);
		// The sliding view holds a ViewPager as its first child, and the pager's adapter count is
		// the number of station photos.
		assertEquals(2, ((ViewPager) photos.getChildAt(0)).getAdapter().getCount());
		ListView tags = (ListView) root.findViewById(R.id.lv_ground_xiangqing);
		assertEquals(3, tags.getAdapter().getCount());
		assertEquals("保养", text(tags.getAdapter().getView(1, null, tags), R.id.ground_install_service));

		// The phone button opens an AlertDialog that lists the numbers. Tapping row 1 must start
		// ACTION_DIAL with a tel: URI of that row's number.
		root.findViewById(R.id.ground_phone).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ListView phones = (ListView) dialog.getWindow().findViewById(R.id.lv_ground_phone);
		assertEquals("010-65120001", text(phones.getAdapter().getView(1, null, phones), R.id.phone_ground_it));
		shadowOf(phones).performItemClick(1);
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65120001", dial.getDataString());
	}

	@Test
	public void stationWithoutPhonesOrStarsSaysSo() {
		// The station row is changed before the page is built, so the page's request returns an
		// empty userphone array and the page shows its no-phone text.
		Backend.find("stations", "id", "4").add("userphone", new JsonArray());
		GroundXiangQing page = station("4", "1067.0km");
		View root = page.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.tv_ground_xiang).equals("徐汇汽车服务站"));
		assertEquals("暂无电话", text(root, R.id.ground_number));
		ImageView star = (ImageView) root.findViewById(R.id.image_ground_xingxing);
		// Its first star is the grey tin_8, so this station's score lights none.
		assertEquals(R.drawable.tin_8, shadowOf(star.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void decimalOrHighScoresLightFiveStarsAndNullPhonesMeanNone() {
		// Station 1 gets the fractional score 4.6, and station 2 gets 7, above the five stars,
		// together with a null userphone. Both stations must still light all five stars.
		Backend.find("stations", "id", "1").addProperty("star", 4.6);
		Backend.find("stations", "id", "2").addProperty("star", 7);
		Backend.find("stations", "id", "2").add("userphone", JsonNull.INSTANCE);
		// written with its null, as a server does
		Backend.route("/index.php/home/api/getservice.html",
				req -> Backend.envelope("1", "ok", Backend.find("stations", "id", req.get("id", ""))).toString());
		int[] stars = { R.id.image_ground_xingxing, R.id.image_ground_xingxing1, R.id.image_ground_xingxing2,
				R.id.image_ground_xingxing3, R.id.image_ground_xingxing4 };
		for (String[] s : new String[][] { { "1", "天安汽车服务站" }, { "2", "前门汽车维修中心" } }) {
			View root = station(s[0], "1.2km").getWindow().getDecorView();
			waitFor(() -> text(root, R.id.tv_ground_xiang).equals(s[1]));
			for (int id : stars) {
				ImageView star = (ImageView) root.findViewById(id);
				assertEquals(View.VISIBLE, star.getVisibility());
				assertEquals(R.drawable.tin_4, shadowOf(star.getDrawable()).getCreatedFromResId());
			}
			// Only station 1 keeps its phones, so the phone button is enabled there and disabled
			// for station 2.
			assertEquals(s[0].equals("1"), root.findViewById(R.id.ground_phone).isEnabled());
		}
		// the tab's rows of the two stations light all five too
		ListView list = stationsTab();
		// By distance, rows 0 and 1 are stations 2 and 1, the two whose scores were raised above.
		for (int row = 0; row < 2; row++) {
			View v = list.getAdapter().getView(row, null, list);
			for (int id : new int[] { R.id.image_ground_xin, R.id.image_ground_xin1, R.id.image_ground_xin2,
					R.id.image_ground_xin3, R.id.image_ground_xin4 }) {
				assertEquals(R.drawable.tin_4, shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId());
			}
		}
	}

	/**
	 * Synthesises one upward drag that starts 10 px above the bottom, moves 30 px and then 400 px
	 * in total, and releases there. All four events share the down time t and are spaced 50 ms
	 * apart.
	 */
	private static void pullUp(View view) {
		long t = SystemClock.uptimeMillis();
		int x = view.getWidth() / 2, y = view.getHeight() - 10;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 30, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void reviewsComeTenAPageAndAnEmptyListSaysSo() {
		// Eleven comments on station 1 plus the review posted below make twelve, which is one full
		// page of ten and a second page of two.
		for (int i = 1; i <= 11; i++) {
			Backend.table("comments").add(JsonParser.parseString("{\"id\":" + i + ",\"serviceid\":\"1\",\"uid\":\"1\","
					+ "\"userPhoto\":\"\",\"userName\":\"车主\",\"reason\":\"评价" + i + "\",\"score\":4,"
					+ "\"update_time\":\"2026-01-01 10:00:00\"}").getAsJsonObject());
		}
		// the newest one given as a user gives it
		Backend.table("rescues").add(JsonParser.parseString("{\"id\":9,\"uid\":\"1\",\"serviceid\":\"1\",\"status\":\"0\"}")
				.getAsJsonObject());
		Bundle given = new Bundle();
		// Evaluation_details reads five serializable extras; key carries the rescue id 9 added
		// above, and the other four are empty strings.
		for (String k : new String[] { "key", "name", "dizhi", "time", "url" }) given.putSerializable(k, k.equals("key") ? "9" : "");
		Evaluation_details review = Robolectric.buildActivity(Evaluation_details.class,
				new Intent(RuntimeEnvironment.getApplication(), Evaluation_details.class).putExtras(given)).setup().get();
		// The screen is given a five-star rating and a text and then submitted; the test moves on
		// only once the screen is finishing.
		review.findViewById(R.id.ck_pingjia_5).performClick();
		((EditText) review.findViewById(R.id.et_pengjia)).setText("来得很快");
		review.findViewById(R.id.tv_pingjia_fabiao).performClick();
		waitFor(review::isFinishing);

		Bundle b = new Bundle();
		b.putSerializable("key", "1");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Service_evaluation.class).putExtras(b);
		Service_evaluation reviews = Robolectric.buildActivity(Service_evaluation.class, intent).setup().visible().get();
		ListView list = (ListView) reviews.findViewById(R.id.lv_sanbao);
		// The first page holds ten rows, and the posted review comes first, named with the prefix
		// and the user's name from the users table.
		waitFor(() -> list.getAdapter().getCount() == 10);
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("来得很快", text(newest, R.id.tv_service_meirong));
		assertEquals("昵称：" + Backend.find("users", "id", "1").get("userName").getAsString(),
				text(newest, R.id.tv_service_name));
		// The first pull brings the other two rows, so the count is 12 and the oldest comment is
		// last. The second pull finds nothing more and shows the all-loaded toast.
		pullUp(reviews.findViewById(R.id.afv_three));
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("评价1", text(list.getAdapter().getView(11, null, list), R.id.tv_service_meirong));
		pullUp(reviews.findViewById(R.id.afv_three));
		waitFor(() -> "已经加载完全部了".equals(ShadowToast.getTextOfLatestToast()));

		// The intent is rebuilt with key 2, a station with no comments, and that screen hides the
		// pull view and shows the empty-list text.
		b.putSerializable("key", "2");
		Service_evaluation none = Robolectric.buildActivity(Service_evaluation.class,
				new Intent(intent).putExtras(b)).setup().get();
		TextView empty = (TextView) none.findViewById(R.id.tv_sanbao_wu);
		waitFor(() -> none.findViewById(R.id.afv_three).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("暂无评价记录！", empty.getText().toString());
	}

	/** Station 1's reviews screen, the station having n reviews. */
	private static Service_evaluation reviewsOf(int n) {
		for (int i = 1; i <= n; i++) {
			Backend.table("comments").add(JsonParser.parseString("{\"id\":" + i + ",\"serviceid\":\"1\",\"uid\":\"1\","
					+ "\"userPhoto\":\"\",\"userName\":\"车主\",\"reason\":\"评价" + i + "\",\"score\":4,"
					+ "\"update_time\":\"2026-01-01 10:00:00\"}").getAsJsonObject());
		}
		Bundle b = new Bundle();
		b.putSerializable("key", "1");
		return Robolectric.buildActivity(Service_evaluation.class,
				new Intent(RuntimeEnvironment.getApplication(), Service_evaluation.class).putExtras(b)).setup().visible().get();
	}

	@Test
	public void failedReviewLoadsEndThePullAndTheNextPullAsksForTheSamePage() {
		Service_evaluation reviews = reviewsOf(11);
		ListView list = (ListView) reviews.findViewById(R.id.lv_sanbao);
		AbPullToRefreshView pull = (AbPullToRefreshView) reviews.findViewById(R.id.afv_three);
		waitFor(() -> list.getAdapter().getCount() == 10);
		// The footer, the pull view's last child, is read before the failing pulls so that its
		// visibility can be checked after each one.
		View footer = pull.getChildAt(pull.getChildCount() - 1);
		// A reply with status 0 counts as a failed load, and the footer must be hidden once it is
		// handled. A thrown error instead shows the timeout toast, with the footer still hidden.
		Backend.route("/index.php/home/api/getcomment.html", req -> Backend.envelope("0", "忙", null));
		pullUp(pull);
		waitFor(() -> footer.getVisibility() == View.GONE);
		Backend.route("/index.php/home/api/getcomment.html", req -> {
			throw new IllegalStateException("down");
		});
		pullUp(pull);
		waitFor(() -> "网络连接超时请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, footer.getVisibility());
		Stations.register();
		pullUp(pull);
		// Eleven rows means that neither failed pull advanced the page, so this pull asked for the
		// second page again.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	@Config(qualifiers = "w360dp-h480dp")
	public void aFailedRefreshKeepsTheListAndEndsThePullAndTheNextReplacesIt() {
		// Ten comments fill exactly one page, and this test's short screen lets the list scroll.
		Service_evaluation reviews = reviewsOf(10);
		ListView list = (ListView) reviews.findViewById(R.id.lv_sanbao);
		AbPullToRefreshView pull = (AbPullToRefreshView) reviews.findViewById(R.id.afv_three);
		waitFor(() -> list.getAdapter().getCount() == 10);
		Backend.route("/index.php/home/api/getcomment.html", req -> {
			throw new IllegalStateException("down");
		});
		// the user scrolls the list before the reply
		pull(pull, 400);
		list.scrollListBy(300);
		waitFor(() -> "网络连接超时请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
		Stations.register();
		// With the routes back in place and one comment removed, a successful refresh should
		// return nine.
		Backend.table("comments").remove(0);
		// The list scrolls back by the same 300 px, so the second pull starts from where the first
		// one did.
		list.scrollListBy(-300);
		pull(pull, 400);
		// A count of nine, rather than ten or nineteen, shows the refresh replaced the list
		// instead of appending to it.
		waitFor(() -> list.getAdapter().getCount() == 9);
	}
}
