/*
 * Exercises the help screens under "mine": fault and help lists with their detail pages, the
 * hotline, feedback with a photo, personal messages and platform notices with paging, and
 * referrals. Helpers tap rows, open the screen a tap starts, fetch a WebView's page from the
 * server and send raw touch sequences to the pull-to-refresh layouts. Lists fill asynchronously,
 * so each check first waits for the expected row count. failedPulls replaces the message route
 * with one that always fails, and Backend.reset between its uses restores the normal routes.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.mine.fragment.PersonalFragment;
import com.obvivio.testing.AppTest;

import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** Help topics, feedback, faults, the hotline, messages and referrals, against the server stand-in. */
public class HelpScreensTest extends AppTest {

	@Before
	public void logIn() {
		MyApplication.userid = "1"; // as the log-in leaves it
	}

	/** Taps row `index` of the list and opens the screen that the tap starts, as the app does. */
	private static <T extends android.app.Activity> T open(AdapterView<?> list, int index, Class<T> screen) {
		// A row view from the adapter is passed to performItemClick, so the screen's item listener
		// sees a real row.
		View row = list.getAdapter().getView(index, null, list);
		list.performItemClick(row, index, index);
		// The list's context is the hosting activity, whose shadow records the Intent that the tap
		// started.
		Intent next = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// The detail screen is built from that very Intent, so it gets the extras the list put in.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The page a detail screen's WebView was given, fetched from the server. */
	private static String page(android.app.Activity details) throws Exception {
		// Fetching the last loaded URL checks the content the server serves for it, not just the
		// address.
		String url = shadowOf((WebView) details.findViewById(R.id.wv_gq_wenti)).getLastLoadedUrl();
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void faultsListedAndAFaultsPageLoaded() throws Exception {
		Trouble trouble = Robolectric.buildActivity(Trouble.class, new Intent()).setup().get();
		AdapterView<?> grid = trouble.findViewById(R.id.car_self_gridview);
		// The grid fills from the server, so the test waits for all six faults before tapping one.
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("刹车故障", text(grid.getAdapter().getView(1, null, grid), R.id.tv_chuanzhen));
		Trouble_details details = open(grid, 1, Trouble_details.class);
		assertTrue(page(details).contains("刹车油"));
	}

	@Test
	public void hotlineFetchedAndDialled() {
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, new Intent()).setup().get();
		// The hotline number comes from the server, so the call button is pressed only once phone
		// is set.
		waitFor(() -> voice.phone != null);
		((Button) voice.findViewById(R.id.bt_hujiao)).performClick();
		Intent dial = shadowOf(voice).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The button opens the dialler with the fetched number rather than placing a call.
		assertEquals("tel:4008001234", dial.getDataString());
	}

	/** Scrolls the list to its end and drags it up, as a user pulls for the next page. */
	private static void pullUp(View pull, AdapterView<?> list) {
		// Selecting the last row and idling lays the list out at its end, the state in which an
		// upward drag asks for the next page.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// The touch starts 10 px above the bottom of the pull layout and moves up 600 px in two
		// steps before lifting.
		float x = pull.getWidth() / 2f, y = pull.getHeight() - 10f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y - 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	@Test
	public void helpTopicsListedAndATopicsPageLoaded() throws Exception {
		HelpFeedBack help = Robolectric.buildActivity(HelpFeedBack.class, new Intent()).setup().get();
		AdapterView<?> list = help.findViewById(R.id.lv_help_feedback);
		waitFor(() -> list.getAdapter().getCount() == 4);
		assertEquals("如何申请三包维修", text(list.getAdapter().getView(1, null, list), R.id.tv_helpfeed));
		Help_details details = open(list, 1, Help_details.class);
		assertTrue(page(details).contains("上传图片"));
	}

	@Test
	public void feedbackWithAPhotoStoredAndFormCleared() throws Exception {
		// Storage must read as mounted for the camera choice to go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HelpFeedBack help = Robolectric.buildActivity(HelpFeedBack.class, new Intent()).setup().get();
		ShadowActivity screen = shadowOf(help);
		help.findViewById(R.id.btn_feedback).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		EditText text = help.findViewById(R.id.et_feedback_wenti);
		text.setText("导航偶尔黑屏");
		// add a photo: the camera, then the crop screen
		help.findViewById(R.id.iv_feedack).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent camera = screen.getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// -1 is RESULT_OK; here the real crop screen is run and its result Intent passed back, so
		// the cropped image is what gets sent.
		screen.receiveResult(camera, -1, new Intent());
		Intent crop = screen.getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.okBtn).performClick();
		screen.receiveResult(crop, -1, shadowOf(cropper).getResultIntent());

		help.findViewById(R.id.bt_feedback_fabiao).performClick();
		waitFor(() -> "反馈成功！".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject row = Backend.table("feedback").get(0);
		assertEquals("导航偶尔黑屏", row.get("ftitle").getAsString());
		// The stored photo is fetched from the shop server and must be more than 100 bytes,
		// showing an actual image was uploaded.
		assertTrue(new URL("http://www.shop.example/" + row.get("photo").getAsString()).openStream().readAllBytes().length > 100);
		// A successful submission clears the text field.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void messagesAndNoticesListedPagedAndEachOpened() throws Exception {
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent()).setup().get();
		AdapterView<?> personal = messages.findViewById(R.id.lv_personal);
		waitFor(() -> personal.getAdapter().getCount() == 3);
		assertEquals("您的订单已发货", text(personal.getAdapter().getView(0, null, personal), R.id.tv_messages_title));
		News_details message = open(personal, 0, News_details.class);
		// Personal messages open their details by URL, checked here as the exact address with the
		// message's id.
		assertEquals("http://www.app-server.example/index.php/home/api/messageDetail.html?id=8",
				shadowOf((WebView) message.findViewById(R.id.wv_gq_wenti)).getLastLoadedUrl());

		messages.findViewById(R.id.btn_platform_message).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AdapterView<?> notices = messages.findViewById(R.id.lv_platform);
		waitFor(() -> notices.getAdapter().getCount() == 5);
		View pull = messages.findViewById(R.id.afv_platform);
		pullUp(pull, notices);
		// The first notice page holds five rows; one pull up appends the next page for seven.
		waitFor(() -> notices.getAdapter().getCount() == 7);
		View last = notices.getAdapter().getView(6, null, notices);
		assertEquals("客户端新版本发布", text(last, R.id.tv_platform_itemname));
		assertEquals("2026-11-15 12:00:00", text(last, R.id.tv_platform_itemtime));
		pullUp(pull, notices);
		// A further pull finds no more pages, shows the end toast and leaves the count at seven.
		waitFor(() -> "已经到底了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(7, notices.getAdapter().getCount());

		News_details details = open(notices, 5, News_details.class);
		// Row 5 belongs to the second page, so opening it checks that appended rows open their own
		// details.
		assertTrue(page(details).contains("推荐有奖活动开始"));
	}

	@Test
	public void noMessagesShowsTheEmptyText() {
		// User 3 has no messages, so the empty text shows and the list is hidden.
		MyApplication.userid = "3";
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent()).setup().get();
		waitFor(() -> messages.findViewById(R.id.tv_personal).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, messages.findViewById(R.id.lv_personal).getVisibility());
	}

	@Test
	public void referralStoredThenListedInTheRecord() {
		Recommend recommend = Robolectric.buildActivity(Recommend.class, new Intent()).setup().get();
		EditText phone = recommend.findViewById(R.id.et_commend_phone);
		((EditText) recommend.findViewById(R.id.et_recommed_name)).setText("王伟");
		((EditText) recommend.findViewById(R.id.et_recommed_carnum)).setText("京A12345");
		((EditText) recommend.findViewById(R.id.et_commend_address)).setText("北京市朝阳区");
		phone.setText("13912345678");
		recommend.findViewById(R.id.bt_confirm).performClick();
		// The confirmation dialog appears only after the server answers, hence the wait.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("推荐成功", shadowOf(done).getMessage().toString());
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Dismissing the dialog clears the phone field.
		assertEquals("", phone.getText().toString());

		recommend.tv_history.performClick(); // 历史推荐 in the title bar
		Intent next = shadowOf(recommend).getNextStartedActivity();
		Recommended_record record = Robolectric.buildActivity(Recommended_record.class, next).setup().get();
		AdapterView<?> list = record.findViewById(R.id.lv_hostory);
		// The record screen reads the referral back from the server, so one row holds the name,
		// phone and plate just sent.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("王伟", text(row, R.id.tv_hosty_name_1));
		assertEquals("13912345678", text(row, R.id.tv_hosty_phone_1));
		assertEquals("京A12345", text(row, R.id.tv_hosty_carnum_1));
	}

	@Test
	public void referralRefusedForAMalformedPhoneOrWithoutLogIn() {
		Recommend recommend = Robolectric.buildActivity(Recommend.class, new Intent()).setup().get();
		EditText phone = recommend.findViewById(R.id.et_commend_phone);
		for (String bad : new String[] { "15412345678", "1391234567", "12912345678" }) {
			// Toasts are reset before each attempt so the assertion reads this number's toast; the
			// number is the assertion message, so a failure names it.
			ShadowToast.reset();
			phone.setText(bad);
			recommend.findViewById(R.id.bt_confirm).performClick();
			assertEquals(bad, "请填上正确的手机号", ShadowToast.getTextOfLatestToast());
		}
		// With the number now well formed, only the missing log-in can stop the referral; the
		// table stays empty.
		MyApplication.userid = null;
		phone.setText("15912345678");
		recommend.findViewById(R.id.bt_confirm).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.table("recommends").isEmpty());
	}

	/** Scrolls the list to its top and drags it down, as a user pulls to reload. */
	private static void pullDown(View pull, AdapterView<?> list) {
		// Selecting row 0 puts the list at its top, where a downward drag starts a reload.
		list.setSelection(0);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = 10f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + 300, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + 600, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/** A finger tapping the list's first row where it is drawn. */
	private static void tapFirstRow(AdapterView<?> list) {
		View row = list.getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// The tap lands at the centre of the first drawn row, going through the list's own touch
		// handling rather than performItemClick, while its data may already be gone.
		float x = list.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** With getmessage down: two pulls up, then a pull down whose answer is held while the list is looked at. */
	private static void failedPulls(ViewGroup pull, AdapterView<?> list) {
		List<String> pages = Collections.synchronizedList(new ArrayList<String>());
		CountDownLatch held = new CountDownLatch(1);
		// Every request to the message route records its page parameter and then fails; the third,
		// the reload, is held on the latch for up to 30 seconds first.
		Backend.route("/index.php/home/api/getmessage.html", req -> {
			pages.add(req.get("page", ""));
			if (pages.size() == 3) held.await(30, TimeUnit.SECONDS);
			throw new IllegalStateException("down");
		});
		waitFor(() -> list.getChildCount() > 0);
		// The pull layout's first child is the header and its last the footer, whose hiding marks
		// the end of a load.
		View header = pull.getChildAt(0), footer = pull.getChildAt(pull.getChildCount() - 1);
		for (int n = 1; n <= 2; n++) {
			int sent = n;
			pullUp(pull, list);
			// Each failed pull up must hide the footer again, or the list would stay stuck
			// loading.
			waitFor(() -> pages.size() == sent && footer.getVisibility() == View.GONE);
		}
		// Both pulls ask for page 2, so a failed page is not counted as loaded.
		assertEquals("the failed page is asked for again", Arrays.asList("2", "2"), pages);
		pullDown(pull, list);
		tapFirstRow(list); // before the reply
		// The reload empties the list at once, before its reply, so the tap lands on a list with
		// no rows.
		assertEquals("emptied at once", 0, list.getCount());
		held.countDown();
		// Once the held reply fails, the header must hide, ending the reload.
		waitFor(() -> pages.size() == 3 && header.getVisibility() == View.GONE);
	}

	@Test
	public void failedMessagePullsEndTheirLoadingAndATapDuringAReloadIsSafe() {
		MessagesActivity messages = Robolectric.buildActivity(MessagesActivity.class, new Intent()).setup().get();
		AdapterView<?> personal = messages.findViewById(R.id.lv_personal);
		waitFor(() -> personal.getAdapter().getCount() == 3);
		// The same failure sequence runs on the personal list, the notice list and the fragment's
		// list.
		failedPulls(messages.findViewById(R.id.afv_personal), personal);

		// reset drops the failing route, so the notice list can load its first page normally.
		Backend.reset();
		messages.findViewById(R.id.btn_platform_message).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AdapterView<?> notices = messages.findViewById(R.id.lv_platform);
		waitFor(() -> notices.getAdapter().getCount() == 5);
		failedPulls(messages.findViewById(R.id.afv_platform), notices);

		Backend.reset();
		android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// PersonalFragment is hosted in a bare Activity, to check its list on its own outside
		// MessagesActivity.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new PersonalFragment()).commitNow();
		AdapterView<?> own = host.findViewById(R.id.lv_personal);
		waitFor(() -> own.getAdapter().getCount() == 3);
		failedPulls(host.findViewById(R.id.afv_personal), own);
	}
}
