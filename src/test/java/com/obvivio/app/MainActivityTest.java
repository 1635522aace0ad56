/*
 * Robolectric tests of MainActivity against the test Backend, whose tables and routes the tests
 * edit before launching. Each test launches the activity with ACTION_MAIN, drives it through
 * clicks, key events and dialog buttons, then checks shown text, the visible fragment, the next
 * started activity or the static MyApplication fields. Answers that arrive later are awaited with
 * the inherited waitFor. Dialog presses idle the main looper because a dialog's click reaches its
 * listener through it.
 */
package com.obvivio.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenvatro.zxing.FullScreenScannerFragmentActivity;

import com.google.gson.JsonObject;
import com.obvivio.groundservice.fragment.BtGroundServiceFragment;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.activity.CarHost;
import com.obvivio.modular.carbutler.sql.RemindDao;
import com.obvivio.modular.login.Login;
import com.obvivio.modular.mine.fragment.BtMainFragmentFirst;
import com.obvivio.modular.mine.sql.UserDAO;
import com.obvivio.modular.mine.sql.Userdb;
import com.obvivio.shoppingmall.fragment.BtIndexFragmentSecond;
import com.obvivio.testing.AppTest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import server.Backend;

/** The launcher: the home tab, its cards and entries, the bottom bar, the update check, leaving. */
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest extends AppTest {

	/**
	 * DAY is a long, so fromToday * DAY is computed in long. For example, 200 days is 17 280 000
	 * 000 ms, which is beyond the int range.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	/**
	 * The user fields are static and outlive one activity, so each test starts logged out.
	 */
	@Before
	public void loggedOut() {
		MyApplication.userid = null;
		MyApplication.login = false;
	}

	/**
	 * Returns the date fromToday days from now as yyyy-MM-dd, which is the form tv_date is
	 * compared with.
	 */
	private static String day(int fromToday) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * DAY));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	/** Dialogs hand a button's click on through the main looper. */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/**
	 * Returns the first added, non-hidden fragment, or null if there is none. This works because
	 * switching tabs hides the other fragments.
	 */
	private static Fragment shown(MainActivity main) {
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden()) return f;
		}
		return null;
	}

	/**
	 * Each call consumes the next started activity.
	 */
	private static String next(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void startsOnTheHomeTabWithDateWeatherAndTheScanner() throws InterruptedException {
		MainActivity main = launch();
		assertTrue(shown(main) instanceof BtMainFragmentFirst);
		assertEquals(day(0), text(main, R.id.tv_date));
		// The weather arrives asynchronously, so the test waits for it.
		waitFor(() -> text(main, R.id.tv_weather).equals("晴"));
		assertEquals("-3℃~6℃", text(main, R.id.tv_wind));
		assertEquals("登录", text(main, R.id.tv_f4_denglu));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_meidenglu).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.rl_carxinxi).getVisibility());
		// Sleeping and then idling lets the update answer arrive. No offer dialog appears because
		// the server's version is not newer.
		Thread.sleep(300); // the update check's answer: the server's newest version is the app's own
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.findViewById(R.id.tv_sg).performClick();
		Intent scan = shadowOf(main).getNextStartedActivity();
		assertEquals(3, MyApplication.saomiao);
		FullScreenScannerFragmentActivity scanner = Robolectric
				.buildActivity(FullScreenScannerFragmentActivity.class, scan).setup().get();
		assertFalse(scanner.isFinishing());
		// With no user, the my-cart entry opens Login.
		main.findViewById(R.id.liner_my_cart).performClick();
		assertEquals(Login.class.getName(), next(main));
	}

	@Test
	public void savedAccountLogsInByItselfAndShowsTheCarAndWarrantyCards() {
		// The saved account is inserted before launch so that the automatic login finds it.
		UserDAO users = new UserDAO(RuntimeEnvironment.getApplication());
		users.startReadableDatabase();
		Userdb saved = new Userdb();
		saved.setUsername("13800000000");
		saved.setPw("123456");
		users.insert(saved);
		users.closeDatabase();
		// The dates are relative to today, so the counts are stable: verification in 30 days shows
		// 30, maintenance 5 days ago shows 0 and insurance in 200 days shows 200.
		JsonObject car = Backend.find("vehicles", "cheId", 1);
		car.addProperty("verification", day(30));
		car.addProperty("maintenance", day(-5));
		car.addProperty("Insurance", day(200));
		JsonObject warranty = Backend.table("warranty").get(0);
		// Only this one warranty row is kept, so the card shows it.
		Backend.table("warranty").removeIf(w -> w != warranty);
		warranty.addProperty("three_time", day(-100));

		MainActivity main = launch();
		waitFor(() -> main.findViewById(R.id.rl_carxinxi).getVisibility() == View.VISIBLE
				&& main.findViewById(R.id.ll_f3_sanbaox).getVisibility() == View.VISIBLE);
		// The automatic login sets the user id the backend returns for the saved account.
		assertEquals("1", MyApplication.userid);
		assertEquals("退出", text(main, R.id.tv_f4_denglu));
		assertEquals(View.GONE, main.findViewById(R.id.ll_meidenglu).getVisibility());
		assertEquals("京A12345 车辆信息", text(main, R.id.tv_car_num));
		assertEquals("大众朗逸", text(main, R.id.cart_name_1));
		assertEquals("30", text(main, R.id.tv_f4_tian));
		assertEquals("0", text(main, R.id.tv_f4_baoyang));
		assertEquals("200", text(main, R.id.tv_f4_baoxian));
		assertEquals(Backend.find("goods", "goodsId", warranty.get("goodsId").getAsString()).get("goodsName")
				.getAsString(), text(main, R.id.tv_sanbaoname));
		assertEquals("79", text(main, R.id.tv_sanbaotime));
	}

	@Test
	public void tabsSwitchAndTabsThreeAndFourNeedAUser() {
		MainActivity main = launch();
		RadioButton first = (RadioButton) main.findViewById(R.id.mian_rb_first);
		main.findViewById(R.id.mian_rb_second).performClick();
		assertTrue(shown(main) instanceof BtIndexFragmentSecond);
		main.findViewById(R.id.mian_rb_third).performClick();
		// Without a user, the third and fourth tabs open Login, and the home tab stays checked and
		// shown.
		assertEquals(Login.class.getName(), next(main));
		assertTrue(first.isChecked());
		main.findViewById(R.id.mian_rb_fourth).performClick();
		assertEquals(Login.class.getName(), next(main));
		assertTrue(shown(main) instanceof BtMainFragmentFirst);

		// Setting the id directly acts as logged in. The third tab then shows its fragment, while
		// the fourth opens CarHost and keeps the home tab.
		MyApplication.userid = "1";
		main.findViewById(R.id.mian_rb_third).performClick();
		assertTrue(shown(main) instanceof BtGroundServiceFragment);
		main.findViewById(R.id.mian_rb_fourth).performClick();
		assertEquals(CarHost.class.getName(), next(main));
		assertTrue(first.isChecked());
		assertTrue(shown(main) instanceof BtMainFragmentFirst);
	}

	@Test
	public void loggingOutAsksThenClearsTheUserAndItsCars() {
		MyApplication.userid = "1";
		MainActivity main = launch();
		waitFor(() -> main.findViewById(R.id.rl_carxinxi).getVisibility() == View.VISIBLE);
		main.findViewById(R.id.line_my_login).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出登录", shadowOf(ask).getMessage().toString());
		// Confirming clears the static user fields, opens Login and empties the car table.
		press(ask, DialogInterface.BUTTON_POSITIVE);
		assertNull(MyApplication.userid);
		assertFalse(MyApplication.login);
		assertEquals(Login.class.getName(), next(main));
		RemindDao cars = new RemindDao(main);
		cars.startReadableDatabase();
		assertEquals(0, cars.queryCount(null, null));
		cars.closeDatabase();
	}

	@Test
	public void shareHandsTheAppsTextAndLinkToTheChooser() {
		MyApplication.userid = "1";
		MainActivity main = launch();
		main.findViewById(R.id.liner_my_share).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("车行互联(客户版) http://www.carapp.example/app/client_people.apk",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Adds version 2, which is newer than the app's own, then launches and waits for the offer. It
	 * presses the positive button to start the download and returns the offer so callers can tell
	 * later dialogs from it.
	 */
	private static AlertDialog offered(String url) {
		JsonObject v = new JsonObject();
		v.addProperty("version", 2);
		v.addProperty("note", "2.0：救援评价");
		v.addProperty("url", url);
		Backend.table("versions").add(v);
		launch();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		assertTrue(shadowOf(offer).getMessage().toString().contains("2.0：救援评价"));
		press(offer, DialogInterface.BUTTON_POSITIVE);
		return offer;
	}

	@Test
	public void aNewerVersionIsOfferedDownloadedAndInstalled() {
		offered("http://www.carapp.example/app/client_people.apk");
		// The download shows this ProgressDialog. Once the install intent starts, the dialog is
		// closed at 100.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertFalse(progress.isShowing());
		assertEquals(100, progress.getProgress());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The saved file holds the 64 KiB that the backend serves for that path.
		assertEquals(64 * 1024, new File(install.getData().getPath()).length());
	}

	@Test
	public void aFailedDownloadOffersToRetry() {
		// At first this path is not served, so the download fails. The wait skips past the offer
		// and progress dialogs to reach the 下载失败 dialog.
		AlertDialog offer = offered("http://www.carapp.example/app/later.apk");
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != offer
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("下载失败", shadowOf(failed).getTitle().toString());
		// The route is added before the retry, so the second download gets 100 bytes and reaches
		// the installer.
		Backend.route("/app/later.apk", req -> new byte[100]);
		press(failed, DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
	}

	@Test
	public void theBackKeyAsksBeforeLeaving() {
		MainActivity main = launch();
		// The back key returns false and asks for confirmation. The negative button keeps the
		// activity open and starts nothing.
		assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否退出程序", shadowOf(ask).getMessage().toString());
		press(ask, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		// Confirming starts the home screen and kills the process, which ShadowProcess records.
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
