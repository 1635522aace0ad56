/*
 * Drives the warranty screens under Robolectric against Backend. It covers the list built from
 * warranty and order rows, the claim screen with its region and station dialogs and photo grid,
 * and the claim records with one fragment per review state. Helpers open the list, open a claim
 * with region and station filled, and add a photo through camera and crop, so tests can combine
 * them. A claim's agree value picks its tab: 2 the pending one, 1 approved, 0 rejected. Failure
 * tests swap an endpoint through Backend.route and pull the lists, checking the toasts, the header
 * and footer visibility, and the page requested.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvivio.app.MyApplication;
import com.obvivio.customdialog.CityDialog;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.Adopt;
import com.obvivio.modular.mine.fragment.Audit;
import com.obvivio.modular.mine.fragment.NoAdopt;
import com.obvivio.testing.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import kankan.wheel.widget.WheelView;

import server.Backend;

/** 我的三包: the warranty items, a claim with photos, the claims under their review tabs. */
public class WarrantyTest extends AppTest {

	/**
	 * Clears the orders table so the warranty list holds three rows until a test adds an order.
	 */
	@Before
	public void logIn() {
		MyApplication.userid = "1";
		Backend.table("orders").clear();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the activity window's decor view, so the id is found anywhere in the screen's view
	 * tree.
	 */
	private static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * days is widened by the long 86400000L before the multiply. For example, 200 days is
	 * 17,280,000,000 ms, well past the int limit of 2,147,483,647.
	 */
	private static String daysAgo(int days) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - days * 86400000L));
	}

	/** Opens 我的三包 as the dashboard does and answers its list once the rows are there. */
	private static ListView openThree(Three[] three, int rows) {
		// The Three instance goes back through the one-element array, since the method already
		// returns the list.
		three[0] = Robolectric.buildActivity(Three.class, new Intent(RuntimeEnvironment.getApplication(), Three.class))
				.setup().get();
		ListView list = three[0].findViewById(R.id.lv_sanbao);
		// The count reaches rows only once the list's answer is in, so callers get loaded rows.
		waitFor(() -> list.getCount() == rows);
		return list;
	}

	/** Taps 申请 on the first warranty item and opens the claim screen it starts, its header loaded. */
	private static Three_details openClaim() {
		// Three rows is the list as logIn leaves it. The first row's view is built from the
		// adapter and its claim button clicked.
		ListView list = openThree(new Three[1], 3);
		list.getAdapter().getView(0, null, list).findViewById(R.id.bt_select).performClick();
		Three_details claim = Robolectric.buildActivity(Three_details.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		waitFor(() -> text(claim, R.id.tx_sanbao_biaoti).equals("刹车片"));
		// region: the first in the wheels (北京市 北京市 东城区); station: the first there
		claim.findViewById(R.id.tv_three_diqux).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.set1).performClick();
		assertEquals("北京市北京市东城区", text(claim, R.id.tv_three_diqux));
		// Clicks the station field on each check until the dialog it opens has a set3 confirm
		// button. The test takes that button as the region's stations having arrived.
		waitFor(() -> {
			claim.findViewById(R.id.tv_sanfuwux).performClick();
			return ShadowDialog.getLatestDialog().findViewById(R.id.set3) != null;
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.set3).performClick();
		assertEquals("天安汽车服务站", text(claim, R.id.tv_sanfuwux));
		((TextView) claim.findViewById(R.id.tv_three_dianhuax)).setText("13800000000");
		return claim;
	}

	/** Adds a photo through the grid's add cell: taken with the camera, then cropped. */
	private static void addPhoto(Three_details claim, int addCell) throws Exception {
		ShadowActivity shadow = shadowOf(claim);
		GridView grid = claim.findViewById(R.id.myGrid);
		// Clicks the grid cell at addCell, with the index also used as its id. That cell opens the
		// photo-source dialog.
		grid.performItemClick(null, addCell, addCell);
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 300×200 PNG where the camera intent says to, then returns RESULT_OK with no
		// data. The claim screen goes on from that file to the crop screen.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.okBtn).performClick();
		// The crop screen's result is handed back unchanged, which places the cropped photo in the
		// grid.
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
	}

	@Test
	public void warrantyItemsAreListedWithTheirRemainingDays() {
		// Seeds an order finished nine days ago at status 5 with one goods item. It becomes the
		// fourth row of the list.
		Backend.table("orders").add(JsonParser.parseString("{\"orderId\":9,\"orderNo\":\"201612010009\",\"userId\":\"1\","
				+ "\"status\":\"5\",\"createTime\":\"\",\"finishTime\":\"" + daysAgo(9) + " 15:00:00\",\"goods\":"
				+ "[{\"goodsId\":6,\"goodsName\":\"发电机皮带\",\"goodsNums\":\"1\"}]}").getAsJsonObject());
		// Backdates the third warranty row by 200 days, past its period.
		Backend.table("warranty").get(2).addProperty("three_time", daysAgo(200));
		Three[] three = new Three[1];
		ListView list = openThree(three, 4);
		View fresh = list.getAdapter().getView(3, null, list);
		assertEquals("编号:201612010009", text(fresh, R.id.tv_bianhao));
		assertEquals("发电机皮带", text(fresh, R.id.tv_fuwu));
		assertEquals("服务站：天安汽车服务站", text(fresh, R.id.tv_xiangqing));
		assertEquals("联系电话：010-65120001", text(fresh, R.id.tv_phone));
		// The remaining days follow the two dates: 170 left after 9 days and −21 after 200. The
		// gap of 191 equals 200 − 9.
		assertEquals("时间还剩170天", text(fresh, R.id.tv_goumai));
		assertTrue(fresh.findViewById(R.id.bt_select).isEnabled());
		View expired = list.getAdapter().getView(2, null, list);
		assertEquals("时间还剩-21天", text(expired, R.id.tv_goumai));
		assertFalse("no claim after the warranty", expired.findViewById(R.id.bt_select).isEnabled());

		// The claim button starts Three_details with the row's order id and goods id as string
		// extras.
		fresh.findViewById(R.id.bt_select).performClick();
		Intent claim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Three_details.class.getName(), claim.getComponent().getClassName());
		assertEquals("9", claim.getExtras().getSerializable("orderId"));
		assertEquals("6", claim.getExtras().getSerializable("goodsid"));
		java.util.ArrayList<View> found = new java.util.ArrayList<>();
		// The records button is found by its text, since the test looks it up without an id.
		three[0].getWindow().getDecorView().findViewsWithText(found, "记录", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		assertEquals(Threerecords.class.getName(), shadowOf(three[0]).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aClaimWithTwoPhotosIsStoredWithThemAndListedAsPending() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Three_details claim = openClaim();
		// Cells 6 and 7 take the photos, and the grid then counts nine cells.
		addPhoto(claim, 6);
		addPhoto(claim, 7);
		assertEquals(9, ((GridView) claim.findViewById(R.id.myGrid)).getAdapter().getCount());
		((TextView) claim.findViewById(R.id.et_sanbao_yuanyin)).setText("刹车异响");
		claim.findViewById(R.id.bt_sanbao_tijiao).performClick();
		// Success is shown as an alert dialog, not a toast. Its positive button finishes the claim
		// screen.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("三包提交成功！我们会尽快审核的！", shadowOf(done).getMessage().toString());
		done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(claim::isFinishing);

		JsonObject stored = Backend.table("claims").get(0);
		// agree 2 is the pending state listed by the first records fragment. goodsId 4 and shopid
		// 1 belong to the first warranty row and the first station picked.
		assertEquals("2", stored.get("agree").getAsString());
		assertEquals("4", stored.get("goodsId").getAsString());
		assertEquals("1", stored.get("shopid").getAsString());
		assertEquals("刹车异响", stored.get("content").getAsString());
		assertEquals("北京市北京市东城区", stored.get("address").getAsString());
		// Photos are stored as one string split on |. Each part is an upload path that Backend
		// serves with a leading slash.
		String[] photos = stored.get("photo").getAsString().split("\\|");
		assertEquals(2, photos.length);
		for (String photo : photos) assertNotNull(photo, Backend.upload("/" + photo));

		Threerecords records = Robolectric.buildActivity(Threerecords.class).setup().get();
		// The first fragment of the records is the pending one, and it holds the claim just sent.
		ListView pending = records.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.lv_sanbao);
		waitFor(() -> pending.getCount() == 1);
		assertEquals("刹车片", text(pending.getAdapter().getView(0, null, pending), R.id.tv_fuwu));
	}

	@Test
	public void approvedAndRejectedClaimsAreListedUnderTheirTabsAndOpenedForViewing() {
		// One claim template: %d is the id, then the reason and the agree value, so the two seeded
		// rows differ only there.
		String row = "{\"id\":%d,\"userid\":\"1\",\"orderId\":\"101\",\"orderNo\":\"2026110512001\",\"goodsId\":\"4\","
				+ "\"goodsName\":\"刹车片\",\"goodsThums\":\"upload/goods/4.png\",\"shopid\":\"1\",\"remark\":\"天安汽车服务站\","
				+ "\"userphone1\":\"010-65120001\",\"phone\":\"13800000000\",\"content\":\"%s\",\"address\":\"北京市北京市东城区\","
				+ "\"photo\":\"uploads/a.jpg|uploads/b.jpg\",\"agree\":\"%s\",\"m_time\":\"2026-12-01 10:00:00\"}";
		Backend.table("claims").add(JsonParser.parseString(String.format(row, 1, "刹车异响", "1")).getAsJsonObject());
		Backend.table("claims").add(JsonParser.parseString(String.format(row, 2, "漏水", "0")).getAsJsonObject());
		Threerecords records = Robolectric.buildActivity(Threerecords.class).setup().get();
		View pending = records.getFragmentManager().getFragments().get(0).getView();
		// The pending tab shows its empty view, since neither seeded claim has agree 2.
		waitFor(() -> pending.findViewById(R.id.tv_sanbao_wu).getVisibility() == View.VISIBLE);

		String[] reasons = { "刹车异响", "漏水" };
		int[] tabs = { R.id.tx_threerecods_yt, R.id.tx_threerecods_wt };
		Class<?>[] kinds = { Adopt.class, NoAdopt.class };
		for (int i = 0; i < 2; i++) {
			records.findViewById(tabs[i]).performClick();
			View tab = null;
			// Each tab's fragment is found by its class among all the fragments the manager holds.
			for (android.app.Fragment f : records.getFragmentManager().getFragments()) {
				if (f.getClass() == kinds[i]) tab = f.getView();
			}
			assertTrue(tab.isShown());
			ListView list = tab.findViewById(R.id.lv_sanbao);
			waitFor(() -> list.getCount() == 1);
			// The adapter-built row view carries its own click handler, which starts ThreeExamine
			// through the application.
			list.getAdapter().getView(0, null, list).performClick();
			ThreeExamine examine = Robolectric.buildActivity(ThreeExamine.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			waitFor(() -> text(examine, R.id.tx_sanbao_biaoti).equals("刹车片"));
			assertEquals(reasons[i], text(examine, R.id.et_sanbao_yuanyin));
			assertEquals("天安汽车服务站", text(examine, R.id.tv_sanfuwux));
			assertEquals("北京市北京市东城区", text(examine, R.id.tv_three_diqux));
			assertEquals(2, ((GridView) examine.findViewById(R.id.myGrid)).getAdapter().getCount());
			// The examine screen is read-only: it has no submit button, and it shows the rejection
			// text only for the agree 0 claim.
			assertEquals(View.GONE, examine.findViewById(R.id.bt_sanbao_tijiao).getVisibility());
			assertEquals("rejection shown for the rejected one only", i == 1 ? View.VISIBLE : View.GONE,
					examine.findViewById(R.id.tv_three_beijux).getVisibility());
		}
	}

	@Test
	public void aClaimWithAnEmptyReasonIsRefused() {
		Three_details claim = openClaim();
		claim.findViewById(R.id.bt_sanbao_tijiao).performClick();
		waitFor(() -> "请填写申请原因".equals(ShadowToast.getTextOfLatestToast()));
		// The refusal keeps the screen open and stores nothing.
		assertFalse(claim.isFinishing());
		assertTrue(Backend.table("claims").isEmpty());
	}

	/** A city without districts (an empty list, as DiQU reads it) or a province left out of the maps is still picked. */
	@Test
	public void aRegionWithoutCitiesOrDistrictsIsPicked() {
		CityDialog dialog = new CityDialog(Robolectric.buildActivity(AbActivity.class).setup().get());
		Map<String, String[]> cities = new HashMap<>(), cityCodes = new HashMap<>(), districts = new HashMap<>();
		cities.put("广东省", new String[] { "东莞市" });
		cityCodes.put("广东省", new String[] { "441900" });
		// The city's districts are an empty array, and the same map is copied in as the district
		// codes.
		districts.put("东莞市", new String[0]);
		// 台湾省 is absent from the city maps, so choosing it leaves both city and district empty.
		dialog.init(new String[] { "广东省", "台湾省" }, cities, cityCodes, districts, new HashMap<>(districts),
				new String[] { "440000", "710000" });
		String[] picked = new String[4];
		dialog.setSelectionOnClickListener(new CityDialog.SelectionOnClickListener() {
			public void onConfirmClick(String name, String province, String city, String district) {
				picked[0] = name;
				picked[1] = province;
				picked[2] = city;
				picked[3] = district;
			}

			public void onCanelClick() {
			}
		});
		dialog.findViewById(R.id.set1).performClick();
		// Confirming the first province gives its only city and no district. The name, province
		// code, city code and an empty district explain the trailing slash.
		assertEquals("广东省东莞市/440000/441900/", String.join("/", picked));
		((WheelView) dialog.findViewById(R.id.id__perfrct_province1)).setCurrentItem(1);
		dialog.findViewById(R.id.set1).performClick();
		// After moving to the second province the city and district both come back empty, which
		// gives the two slashes.
		assertEquals("台湾省/710000//", String.join("/", picked));
	}

	@Test
	public void photosPutInEarlierCellsAreEachSentOnceWhenAClaimIsSentAgain() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Three_details claim = openClaim();
		// Photos go into cell 3 first, then into cell 0.
		addPhoto(claim, 3);
		addPhoto(claim, 0);
		// The first submit is refused for the empty reason. The second submit must then store each
		// photo once, making two paths and not four.
		claim.findViewById(R.id.bt_sanbao_tijiao).performClick();
		waitFor(() -> "请填写申请原因".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) claim.findViewById(R.id.et_sanbao_yuanyin)).setText("刹车异响");
		claim.findViewById(R.id.bt_sanbao_tijiao).performClick();
		waitFor(() -> !Backend.table("claims").isEmpty());
		GridView grid = claim.findViewById(R.id.myGrid);
		String[] photos = Backend.table("claims").get(0).get("photo").getAsString().split("\\|");
		assertEquals(2, photos.length);
		// Cells 0 and 3 are adapter items 0 and 3. Each stored path ends in an underscore and that
		// cell's file name, in cell order rather than the order the photos were taken.
		for (int i = 0; i < 2; i++) {
			String cell = new File((String) grid.getAdapter().getItem(i * 3)).getName();
			assertTrue(photos[i] + " holds " + cell, photos[i].endsWith("_" + cell));
		}
	}

	@Test
	public void warrantyPullsEndWhenTheyFailAndARefreshEmptiesTheList() {
		Three[] three = new Three[1];
		ListView list = openThree(three, 3);
		ViewGroup pullView = three[0].findViewById(R.id.afv_three);
		// The latch holds the three.html answer back, so the list can be read while the refresh is
		// still waiting.
		CountDownLatch answer = new CountDownLatch(1);
		Backend.route("/index.php/home/api/three.html", req -> {
			answer.await();
			throw new IllegalStateException("down");
		});
		// Idling the main looper first lets pending work from opening the screen finish before the
		// pull.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// A pull of 300 drags the header, and the list has already emptied before any answer
		// arrives.
		pull(pullView, 300);
		int rows = list.getCount();
		// Releasing the latch lets the handler throw. The refresh then ends with one toast and the
		// header hidden.
		answer.countDown();
		assertEquals(0, rows);
		waitFor(() -> ShadowToast.shownToastCount() == 1);
		assertEquals(View.GONE, pullView.getChildAt(0).getVisibility());
		// A pull of −300 drags the footer. This request throws at once, because the latch is
		// already at zero.
		pull(pullView, -300);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertEquals(View.GONE, pullView.getChildAt(pullView.getChildCount() - 1).getVisibility());
	}

	@Test
	public void failedPullsOfClaimsSaySoEndTheirLoadingAndAskTheSamePageAgain() {
		int[] tabs = { R.id.tx_threerecods_sh, R.id.tx_threerecods_yt, R.id.tx_threerecods_wt };
		Class<?>[] kinds = { Audit.class, Adopt.class, NoAdopt.class };
		Threerecords records = null;
		for (int i = 0; i < 3; i++) {
			// Backend is reset on each pass, so every tab sees one claim for each agree value.
			Backend.reset();
			for (String agree : new String[] { "2", "1", "0" }) {
				Backend.table("claims").add(JsonParser.parseString("{\"userid\":\"1\",\"orderId\":\"101\",\"orderNo\":\"1\","
						+ "\"goodsId\":\"4\",\"goodsName\":\"刹车片\",\"goodsThums\":\"\",\"remark\":\"\",\"userphone1\":\"\","
						+ "\"phone\":\"\",\"content\":\"\",\"address\":\"\",\"photo\":\"\",\"agree\":\"" + agree
						+ "\",\"m_time\":\"\"}").getAsJsonObject());
			}
			// Threerecords is built once; later passes only switch tabs.
			if (records == null) records = Robolectric.buildActivity(Threerecords.class).setup().get();
			records.findViewById(tabs[i]).performClick();
			View tab = null;
			for (android.app.Fragment f : records.getFragmentManager().getFragments()) {
				if (f.getClass() == kinds[i]) tab = f.getView();
			}
			ListView list = tab.findViewById(R.id.lv_sanbao);
			waitFor(() -> list.getCount() == 1);

			// The list is synchronized so the handler's additions are seen by the test's checks.
			List<String> pages = Collections.synchronizedList(new ArrayList<String>());
			Backend.route("/index.php/home/api/maintain_info.html", req -> {
				pages.add(req.get("page", ""));
				throw new IllegalStateException("down");
			});
			// Toasts are reset so that the check after the pulls sees this pass's message.
			ShadowToast.reset();
			ViewGroup pull = tab.findViewById(R.id.afv_three);
			View header = pull.getChildAt(0), footer = pull.getChildAt(pull.getChildCount() - 1);
			// Two pulls up, each waiting until its request was made and the footer is hidden
			// again. sent copies n for the lambda.
			for (int n = 1; n <= 2; n++) {
				int sent = n;
				pull(pull, -300);
				waitFor(() -> pages.size() == sent && footer.getVisibility() == View.GONE);
			}
			assertEquals("the failed page is asked for again", Arrays.asList("2", "2"), pages);
			assertEquals("网络连接超时请重试", ShadowToast.getTextOfLatestToast());
			// A pull down then makes a third request, and the header hides once that request
			// fails.
			pull(pull, 300);
			waitFor(() -> pages.size() == 3 && header.getVisibility() == View.GONE);
		}
	}
}
