/*
 * Drives the profile screen and the delivery-address screen under Robolectric against Backend,
 * after each test logs in through the Login screen. Region wheels are moved with synthetic taps
 * offset from a wheel's middle. Each test then checks the shown text, the values saved into
 * MyApplication's static fields and the users row in Backend. The delivery-address tests start
 * from regionWheelsOpen, which waits out the first district's station answer so that later taps
 * see only their own. Backend.route swaps the station endpoint for a failing or an empty one where
 * a test needs it.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.login.Login;
import com.obvivio.testing.AppTest;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 我的资料 (MyInfomationActivity) and the delivery address (Perfect_person) with their pickers. */
public class ProfileTest extends AppTest {

	/**
	 * Runs before each test: fills the login form, taps sign-in and waits until Login finishes,
	 * which these tests take as a successful login. communityId is cleared first so that a value
	 * left by an earlier test can't satisfy later checks.
	 * addressSavedWithAStationIsReturnedByTheNextLogin calls this again to see what a fresh login
	 * brings back.
	 */
	@Before
	public void logIn() {
		MyApplication.communityId = null;
		Login login = Robolectric.buildActivity(Login.class, new Intent()).setup().get();
		((EditText) login.findViewById(R.id.et_username)).setText("13800000000");
		((EditText) login.findViewById(R.id.et_password)).setText("123456");
		login.findViewById(R.id.log_image_Sign_in).performClick();
		waitFor(login::isFinishing);
	}

	/** Taps the row that many rows below (above, if negative) the wheel's current one. */
	private static void tap(Activity a, int wheel, int rows) {
		tap(a.findViewById(wheel), rows);
	}

	/**
	 * Sends a down and an up at the same instant at x = 5. The y is half the wheel's height plus
	 * rows × 32 dp, so a 160-pixel wheel at density 2 with rows = −1 gets y = 80 − 64 = 16. A
	 * negative rows value lands above the middle.
	 */
	private static void tap(View wheel, int rows) {
		float y = wheel.getHeight() / 2f + rows * 32 * wheel.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Looks up user id 1 on every call, so checks made after a save see the row as it stands at
	 * that point.
	 */
	private static JsonObject user() {
		return Backend.find("users", "id", "1");
	}

	@Test
	public void regionWheelsFollowOneAnotherAndTheProfileKeepsTheirCodes() {
		MyInfomationActivity a = Robolectric.buildActivity(MyInfomationActivity.class, new Intent()).setup().get();
		// The profile opens with the user's stored region and name, which the later taps and the
		// save then change.
		assertEquals("北京市北京市东城区", text(a, R.id.tv_my_addressx));
		assertEquals("张伟", text(a, R.id.et_my_name));
		a.findViewById(R.id.rl_my_address).performClick();
		// Two rows down the province wheel. The city and district go back to the first of the new
		// province, so the text shows its first city and first district.
		tap(a, R.id.id_province, 2);
		assertEquals("广东省广州市越秀区", text(a, R.id.tv_my_addressx));
		// Moving the city resets only the district, to the first one of that city. The next tap
		// then moves the district alone.
		tap(a, R.id.id_city, 1);
		assertEquals("广东省深圳市福田区", text(a, R.id.tv_my_addressx));
		tap(a, R.id.id_district, 1);
		assertEquals("广东省深圳市南山区", text(a, R.id.tv_my_addressx));
		((EditText) a.findViewById(R.id.et_my_name)).setText("李雷");
		// Saving updates MyApplication's fields and the users row. The avatar path stays as stored
		// because no new photo was picked.
		a.findViewById(R.id.bt_modify_preservation).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("李雷", MyApplication.username);
		assertEquals("440305", MyApplication.areaId3);
		assertEquals("李雷", user().get("userName").getAsString());
		JsonObject address = user().getAsJsonObject("addressInfo");
		// The three codes are the province, city and district of the last wheel positions. They
		// are joined with spaces so that one assertion checks all three.
		assertEquals("440000 440300 440305", address.get("areaId1").getAsString() + " "
				+ address.get("areaId2").getAsString() + " " + address.get("areaId3").getAsString());
		assertEquals("Public/user/1.jpg", user().get("userPhoto").getAsString());
	}

	@Test
	public void birthdayPickedLandsAsYearMonthDay() {
		MyInfomationActivity a = Robolectric.buildActivity(MyInfomationActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.my_shengri_rl).performClick();
		// The birthday picker is a PopupWindow, so it is found through the application's shadow
		// and not among the activity's views.
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		// One row up on the year wheel is the year before the default. With month and day
		// untouched, the text is expected to be today's date one year back, as yyyy-MM-dd.
		tap(popup.getContentView().findViewById(R.id.year), -1);
		popup.getContentView().findViewById(R.id.set).performClick();
		Calendar yearAgo = Calendar.getInstance();
		yearAgo.add(Calendar.YEAR, -1);
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yearAgo.getTime()), text(a, R.id.tv_my_shengrix));
		assertTrue(!popup.isShowing());
	}

	@Test
	public void newAvatarIsUploadedWithTheProfile() throws Exception {
		// External storage is reported mounted before the activity starts. The camera intent's
		// output Uri then names a file path that the test can write to.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyInfomationActivity a = Robolectric.buildActivity(MyInfomationActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.re_xiangce).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Writes a 60×40 PNG at that output path before the camera result is delivered.
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK carries no data, so the crop start that follows rests on the file at the
		// output path.
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		Intent toCrop = shadowOf(a).getNextStartedActivityForResult().intent;
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
		crop.findViewById(R.id.okBtn).performClick();
		// The crop screen's result code and Intent are handed back unchanged, as if the crop
		// screen had returned to the profile.
		shadowOf(a).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		a.findViewById(R.id.bt_modify_preservation).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new avatar's path lies under uploads/, matches the users row, and names a file that
		// Backend.upload finds with a leading slash.
		assertTrue(MyApplication.photo.startsWith("uploads/"));
		assertEquals(MyApplication.photo, user().get("userPhoto").getAsString());
		assertNotNull(Backend.upload("/" + MyApplication.photo));
	}

	/**
	 * The delivery address with its region wheels open, once the first district's stations have come back
	 * (the saved station shows again), so that no late answer of them replaces the next district's.
	 */
	private static Perfect_person regionWheelsOpen() {
		Perfect_person p = Robolectric.buildActivity(Perfect_person.class, new Intent()).setup().get();
		waitFor(() -> "天安汽车服务站".equals(text(p, R.id.tv_perfect_fwzx)));
		p.findViewById(R.id.et_perfect_dz).performClick();
		// Opening the wheels clears the station at once, before any answer arrives.
		assertEquals("", text(p, R.id.tv_perfect_fwzx));
		waitFor(() -> "天安汽车服务站".equals(text(p, R.id.tv_perfect_fwzx)));
		return p;
	}

	@Test
	public void addressSavedWithAStationIsReturnedByTheNextLogin() {
		Perfect_person p = regionWheelsOpen();
		tap(p, R.id.id_perfrct_district, 1);
		assertEquals("北京市北京市西城区", text(p, R.id.et_perfect_dz));
		// The station field is clicked again on each check. A click made before the new district's
		// stations come back therefore doesn't stall the wait.
		waitFor(() -> {
			p.findViewById(R.id.tv_perfect_fwzx).performClick();
			return "西单快修服务站".equals(text(p, R.id.tv_perfect_fwzx));
		});
		((EditText) p.findViewById(R.id.et_perfect_shr)).setText("韩梅梅");
		((EditText) p.findViewById(R.id.et_perfect_xidz)).setText("西单北大街1号");
		p.findViewById(R.id.bt_perfect_bcxy).performClick();
		waitFor(p::isFinishing);
		// Both values are cleared so that only the second login can set them. The values checked
		// below then come from the saved address.
		MyApplication.areaId3 = MyApplication.communityId = null;
		logIn();
		assertEquals("韩梅梅", MyApplication.consignee);
		assertEquals("西单北大街1号", MyApplication.consadss);
		assertEquals("110102", MyApplication.areaId3);
		// 3 is the id of the station picked for the second district.
		assertEquals("3", MyApplication.communityId);
	}

	@Test
	public void aRegionWithoutStationSaysSo() {
		Perfect_person p = regionWheelsOpen();
		// Two rows down the district wheel is a district with no stations. The field stays empty,
		// and both the station click and the save are refused with a toast.
		tap(p, R.id.id_perfrct_district, 2);
		assertEquals("北京市北京市朝阳区", text(p, R.id.et_perfect_dz));
		waitFor(() -> "".equals(text(p, R.id.tv_perfect_fwzx)));
		p.findViewById(R.id.tv_perfect_fwzx).performClick();
		assertEquals("该地区没有服务站", ShadowToast.getTextOfLatestToast());
		p.findViewById(R.id.bt_perfect_bcxy).performClick();
		assertEquals("必须选择服务站", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCityWithoutDistrictsCanBeChosen() {
		MyInfomationActivity a = Robolectric.buildActivity(MyInfomationActivity.class, new Intent()).setup().get();
		a.findViewById(R.id.rl_my_address).performClick();
		tap(a, R.id.id_province, 2);
		tap(a, R.id.id_city, 2);
		// A city with no districts gives a province and a city only, on the profile wheels and on
		// the address wheels alike.
		assertEquals("广东省东莞市", text(a, R.id.tv_my_addressx));
		Perfect_person p = regionWheelsOpen();
		tap(p, R.id.id__perfrct_province, 2);
		tap(p, R.id.id_perfrct_city, 2);
		assertEquals("广东省东莞市", text(p, R.id.et_perfect_dz));
	}

	@Test
	public void aDistrictWhoseStationsFailOrAreNoneKeepsNoStationOfAnother() {
		Perfect_person p = regionWheelsOpen();
		// Every station request now throws. The next district's answer is therefore a failure
		// toast, and no station from the previous district is kept.
		Backend.route("/index.php/home/api/areaservice.html", req -> { throw new IllegalStateException("down"); });
		tap(p, R.id.id_perfrct_district, 1);
		waitFor(() -> "网络连接超时，请重试".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(p, R.id.tv_perfect_fwzx));
		p.findViewById(R.id.bt_perfect_bcxy).performClick();
		assertEquals("必须选择服务站", ShadowToast.getTextOfLatestToast());

		// Stations now answer success with an empty list. p.fuwu turning non-null marks that this
		// answer has been handled, and the station click then reports that the district has none.
		Backend.route("/index.php/home/api/areaservice.html", req -> Backend.envelope("1", "ok", new JsonArray()));
		tap(p, R.id.id_perfrct_district, 1);
		waitFor(() -> p.fuwu != null);
		p.findViewById(R.id.tv_perfect_fwzx).performClick();
		assertEquals("该地区没有服务站", ShadowToast.getTextOfLatestToast());
	}
}
