/*
 * Drives the car-management screens through Robolectric: each test opens CarHost, Addvehicle,
 * Updatechar or MapActivity, clicks views, hands activity results back by hand, and checks what
 * the screens show and what lands in the Backend tables or the local SQLite DAOs. Shared state is
 * the static session in MyApplication, set before every test, and the JVM default time zone, which
 * two tests switch and restore in finally. waitFor from AppTest polls until asynchronous server
 * replies arrive, while idleFor advances the main looper's clock so the track replay can be
 * sampled tick by tick. Each started Intent is read with getNextStartedActivity before the next
 * click can queue another.
 */
package com.obvivio.modular.carbutler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvivio.app.MyApplication;
import com.obvivio.customdialog.ChoicPopwindows;
import com.obvivio.demo.Date.WheelView;
import com.obvivio.kaishipeople.R;
import com.obvivio.modular.carbutler.activity.Addvehicle;
import com.obvivio.modular.carbutler.activity.CarHost;
import com.obvivio.modular.carbutler.activity.MapActivity;
import com.obvivio.modular.carbutler.activity.Updatechar;
import com.obvivio.modular.carbutler.sql.Remind;
import com.obvivio.modular.carbutler.sql.RemindDao;
import com.obvivio.modular.mine.activity.CropImageActivity;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.testing.AppTest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 车管家: the user's cars in CarHost, adding, editing, viewing and removing one; the recorded track replayed. */
public class CarButlerTest extends AppTest {
	/**
	 * TIME takes the default time zone at class load, so the tests that later switch the default
	 * zone do not shift its parses; its pattern is also what the track view prints after its
	 * prefix, so inserted labels and expected strings match.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	@Before
	public void logIn() {
		// userid "1" is the owner the new car is checked against, and loginName is the phone
		// stored as userPhone and used for every track point below.
		MyApplication.userid = "1";
		MyApplication.loginName = "13800000000";
	}

	/** CarHost as the dashboard opens it, once its first tab shows the seeded car (from butlercha). */
	private ActivityController<CarHost> carHost() {
		// setup() runs create, start and resume, but the car list comes from the server, so the
		// helper polls until the first tab shows the seeded plate; callers may then assume the
		// edit, view and remove buttons act on that car.
		ActivityController<CarHost> host = Robolectric.buildActivity(CarHost.class).setup();
		waitFor(() -> "京A12345".equals(text(host.get(), R.id.tv_car_number)));
		return host;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * setText on TextView covers both the EditTexts and the date TextView, so no date picker is
	 * ever opened.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	@Test
	public void addedCarWithPhotoAppearsInVehicleInfoAndOnTheServer() throws Exception {
		ActivityController<CarHost> host = carHost();
		// The add tile starts Addvehicle with extra jeguo "0", while tapping the car image passes
		// "1" and opens the same screen read-only.
		host.get().findViewById(R.id.LL_carin_add).performClick();
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		assertEquals("0", open.getExtras().getSerializable("jeguo"));
		// Storage is reported as mounted before the screen is built, so the camera choice below
		// runs with external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Addvehicle add = Robolectric.buildActivity(Addvehicle.class, open).setup().get();
		type(add, R.id.et_addvehicle_pp, "丰田卡罗拉");
		type(add, R.id.et_addvehicle_cphm, "京B67890");
		type(add, R.id.et_addvehicle_lcx, "12000");
		type(add, R.id.tv_addvehicle_sjx, "2031-01-01");

		// The avatar opens a chooser dialog; choosing the camera starts an image-capture Intent
		// whose EXTRA_OUTPUT uri names the file the app will read, and since Robolectric has no
		// camera the test writes an 8x8 PNG there itself.
		add.findViewById(R.id.iv_addvehicle_tx).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		Intent camera = shadowOf(add).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File shot = new File(((android.net.Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(shot)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// RESULT_OK with null data is enough, as the app reads the shot from its own uri and then
		// starts CropImageActivity.
		shadowOf(add).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(add).getNextStartedActivity();
		assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
		// The crop result's PATH points at the uncropped shot, so the bytes uploaded must equal
		// that file exactly, as checked against the server below.
		shadowOf(add).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("PATH", shot.getPath()));
		add.findViewById(R.id.bt_addvehicle_bc).performClick();
		// Saving is an asynchronous server call, so the test waits for the screen to finish before
		// reading the toast and the table.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		JsonObject car = Backend.find("vehicles", "plate", "京B67890");
		assertEquals("1", car.get("userid").getAsString());
		assertEquals("12000", car.get("mileage").getAsString());
		assertEquals("2031-01-01", car.get("maintenance").getAsString());
		assertEquals("13800000000", car.get("userPhone").getAsString());
		// The photo field holds a path without a leading slash; prefixing one fetches the stored
		// upload, which must match the written PNG byte for byte.
		assertTrue(Arrays.equals(Files.readAllBytes(shot.toPath()), Backend.upload("/" + car.get("photo").getAsString())));

		// Pausing and resuming makes CarHost reload its list; the strip then holds two tabs, the
		// seeded car and the new one, and clicking the second fills the detail fields with the new
		// car.
		host.pause().resume();
		ViewGroup strip = host.get().findViewById(R.id.header_ll);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(1).performClick();
		assertEquals("京B67890", text(host.get(), R.id.tv_car_number));
		assertEquals("丰田卡罗拉", text(host.get(), R.id.tv_car_name));
	}

	@Test
	public void editedCarShowsItsNewValues() {
		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.tv_vehicle_update).performClick();
		// The edit button starts Updatechar with the current car in its Intent, so its fields
		// arrive prefilled with the seeded mileage and maintenance date.
		Updatechar edit = Robolectric.buildActivity(Updatechar.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
		assertEquals("45000", text(edit, R.id.et_addvehicle_lcx));
		assertEquals("2030-09-01", text(edit, R.id.tv_addvehicle_sjx));
		type(edit, R.id.et_addvehicle_cphm, "京A54321");
		type(edit, R.id.et_addvehicle_lcx, "46500");
		edit.findViewById(R.id.bt_addvehicle_bc).performClick();
		waitFor(edit::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// cheId 1 is the seeded car's row, so the edit changed that row rather than adding one.
		assertEquals("46500", Backend.find("vehicles", "cheId", 1).get("mileage").getAsString());

		host.pause().resume();
		assertEquals("京A54321", text(host.get(), R.id.tv_car_number));
		assertEquals("46500", text(host.get(), R.id.et_alert_number));
		// Still one tab after the reload confirms the edit replaced the car in place.
		assertEquals(1, ((ViewGroup) host.get().findViewById(R.id.header_ll)).getChildCount());
	}

	@Test
	public void viewedCarShowsItsFieldsReadOnly() {
		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.image_car_head).performClick();
		Intent open = shadowOf(host.get()).getNextStartedActivity();
		assertEquals("1", open.getExtras().getSerializable("jeguo"));
		Addvehicle view = Robolectric.buildActivity(Addvehicle.class, open).setup().get();
		// The read-only state is applied once the car's details arrive, so the test waits for the
		// plate field to be disabled before reading any value.
		waitFor(() -> !view.findViewById(R.id.et_addvehicle_cphm).isEnabled());
		assertEquals("京A12345", text(view, R.id.et_addvehicle_cphm));
		assertEquals("45000", text(view, R.id.et_addvehicle_lcx));
		assertEquals("2030-09-01", text(view, R.id.tv_addvehicle_sjx));
		assertEquals("EA211", text(view, R.id.et_addvehicle_fdjh));
		assertFalse(view.findViewById(R.id.tv_addvehicle_bxx).isEnabled());
		assertFalse(view.findViewById(R.id.iv_addvehicle_tx).isEnabled());
	}

	@Test
	public void removedCarLeavesTheServerAndTheList() {
		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.LL_carin_delete).performClick();
		// Removal is a server call; once its toast shows, the vehicles table is empty, the strip
		// has no tabs and the details scroll view is gone.
		waitFor(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(Backend.table("vehicles").isEmpty());
		assertEquals(0, ((ViewGroup) host.get().findViewById(R.id.header_ll)).getChildCount());
		assertEquals(View.GONE, host.get().findViewById(R.id.scro_info).getVisibility());
	}

	@Test
	public void emptyPlateIsRefused() {
		// Addvehicle is built straight from an Intent in add mode with an empty key extra,
		// bypassing CarHost, so only the brand is filled.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), Addvehicle.class).putExtra("jeguo", "0").putExtra("key", "");
		Addvehicle add = Robolectric.buildActivity(Addvehicle.class, open).setup().get();
		type(add, R.id.et_addvehicle_pp, "丰田卡罗拉");
		add.findViewById(R.id.bt_addvehicle_bc).performClick();
		// No wait precedes this assertion, so the empty-plate check runs at once, before any
		// request.
		assertEquals("车牌号码不能为空", ShadowToast.getTextOfLatestToast());

		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.tv_vehicle_update).performClick();
		Updatechar edit = Robolectric.buildActivity(Updatechar.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
		type(edit, R.id.et_addvehicle_cphm, "");
		edit.findViewById(R.id.bt_addvehicle_bc).performClick();
		// A second of looper time gives any request the refused edit might have sent the chance to
		// complete; neither screen finishes and the original row and plate stay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(edit.isFinishing());
		assertFalse(add.isFinishing());
		assertEquals(1, Backend.table("vehicles").size());
		assertEquals("京A12345", Backend.table("vehicles").get(0).get("plate").getAsString());
	}

	/** Picks the window in the playback dialog: start, then end, each confirmed. */
	private static void pickWindow(int[] start, int[] end) {
		// The latest dialog is the playback dialog opened by the click just before the call; the
		// same dialog takes the start and then the end.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int[] at : new int[][] { start, end }) {
			int[] wheels = { R.id.year1, R.id.month1, R.id.day1, R.id.time, R.id.fen };
			int[] first = { 1950, 1, 1, 0, 0 };
			// Each wheel starts at year 1950, month 1, day 1, hour 0, minute 0, so the item index
			// is the value minus that start: year 2024 is item 74, hour 8 item 8, minute 1 item 1.
			for (int i = 0; i < 5; i++) ((WheelView) dialog.findViewById(wheels[i])).setCurrentItem(at[i] - first[i]);
			dialog.findViewById(R.id.map_selsetion_confirm).performClick();
		}
	}

	/** The times shown while the track replays, one point each 100 ms. */
	private static List<String> replay(TextView time) {
		List<String> shown = new ArrayList<>();
		// 40 ticks of 100 ms sample four seconds of replay; empty text and a value equal to the
		// previous one are skipped, so a point shown over several ticks counts once.
		for (int i = 0; i < 40; i++) {
			String t = time.getText().toString();
			if (!t.isEmpty() && (shown.isEmpty() || !shown.get(shown.size() - 1).equals(t))) shown.add(t);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		return shown;
	}

	@Test
	public void trackBetweenTwoTimesReplaysTheRecordedPointsInOrder() throws Exception {
		MapInside dao = new MapInside(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		// Points are inserted out of order and one lies outside the 08:01 to 09:01 window, so the
		// expected list shows the replay filters by the window and sorts by time.
		for (String t : new String[] { "2024-05-01 08:40:00", "2024-05-01 08:05:00", "2024-05-01 08:20:00", "2024-05-01 09:30:00" }) {
			// The last argument is 0 for these local inserts, whereas the points fetched from the
			// server are counted with flag=1 further down.
			dao.insert(new MapModel(39.9, 116.4, TIME.parse(t).getTime(), t, "13800000000", 0));
		}
		dao.closeDatabase();
		Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.map_rb_track_off).performClick();
		// RECORD is a static flag toggled by the two radio buttons and left true once this test
		// ends.
		assertFalse(MyApplication.RECORD);
		map.findViewById(R.id.map_rb_track_open).performClick();
		assertTrue(MyApplication.RECORD);

		map.findViewById(R.id.map_playback).performClick();
		pickWindow(new int[] { 2024, 5, 1, 8, 1 }, new int[] { 2024, 5, 1, 9, 1 });
		assertEquals(Arrays.asList("时间2024-05-01 08:05:00", "时间2024-05-01 08:20:00", "时间2024-05-01 08:40:00"),
				replay(map.findViewById(R.id.track_time)));
	}

	/** At 15 o'clock (a time zone where it is that hour now) the track opens on the points from this minute on, its dialog on this hour. */
	@Test
	public void afternoonTrackOpensOnThisHour() {
		TimeZone zone = TimeZone.getDefault();
		// The offset is 15 minus the current UTC hour, so local time reads 15 o'clock: at UTC hour
		// 9 the format gives GMT+06:00, the %+03d giving sign and two digits.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
				15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		try {
			long now = System.currentTimeMillis();
			MapInside dao = new MapInside(RuntimeEnvironment.getApplication());
			dao.startReadableDatabase();
			// One point two hours back and one a minute ahead; only the later one replays, showing
			// the map opens on points from the current minute on, labels shown after the prefix.
			dao.insert(new MapModel(39.9, 116.4, now - 7200000L, "两小时前", "13800000000", 0));
			dao.insert(new MapModel(39.9, 116.4, now + 60000L, "一分钟后", "13800000000", 0));
			dao.closeDatabase();
			Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
			assertEquals(Arrays.asList("时间一分钟后"), replay(map.findViewById(R.id.track_time)));
			map.findViewById(R.id.map_playback).performClick();
			// The hour wheel starts at 0, so its current item equals the local hour, 15 here.
			assertEquals(Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
					((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.time)).getCurrentItem());
		} finally {
			// The default zone is JVM-wide, so restoring it in finally keeps the other tests on
			// the original zone.
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void trackMissingLocallyIsFetchedFromTheServerStoredAndReplayed() throws Exception {
		for (String t : new String[] { "2024-05-01 08:30:00", "2024-05-01 08:10:00", "2024-05-02 08:10:00" }) {
			JsonObject p = new JsonObject();
			p.addProperty("phone", "13800000000");
			p.addProperty("latitude", 39.9);
			p.addProperty("longitude", 116.4);
			// logtime is stored in seconds, hence the division of the epoch millis by 1000; the
			// point on the following day falls outside the window picked below.
			p.addProperty("logtime", TIME.parse(t).getTime() / 1000);
			Backend.table("trace").add(p);
		}
		ActivityController<CarHost> host = carHost();
		// The back tab shows the map inside CarHost, added asynchronously, so the test waits until
		// the playback button exists.
		host.get().findViewById(R.id.ll_back).performClick();
		assertTrue(host.get().findViewById(R.id.image_back).isSelected());
		waitFor(() -> host.get().findViewById(R.id.map_playback) != null);
		host.get().findViewById(R.id.map_playback).performClick();
		pickWindow(new int[] { 2024, 5, 1, 8, 1 }, new int[] { 2024, 5, 1, 9, 1 });
		TextView time = host.get().findViewById(R.id.track_time);
		// Nothing for this window is stored locally, so the first time appears only after the
		// server's trace rows arrive.
		waitFor(() -> time.getText().length() > 0);
		assertEquals(Arrays.asList("时间2024-05-01 08:10:00", "时间2024-05-01 08:30:00"), replay(time));

		MapInside dao = new MapInside(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		// The two in-window points fetched from the server are now stored locally for this phone
		// with flag=1; the out-of-window row is not.
		assertEquals(2, dao.queryCount("phoneNum=? and flag=1", new String[] { "13800000000" }));
		dao.closeDatabase();
	}

	@Test
	public void refusedEditSaysWhyAndKeepsTheScreen() {
		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.tv_vehicle_update).performClick();
		Updatechar edit = Robolectric.buildActivity(Updatechar.class, shadowOf(host.get()).getNextStartedActivity()).setup().get();
		type(edit, R.id.et_addvehicle_cphm, "");
		edit.findViewById(R.id.bt_addvehicle_bc).performClick();
		// An empty plate is refused at once, before any request, and the screen stays open.
		assertEquals("车牌号码不能为空", ShadowToast.getTextOfLatestToast());

		type(edit, R.id.et_addvehicle_cphm, "京A54321");
		// Clearing the vehicles table makes the server refuse a valid plate, so the second attempt
		// tests the server-side refusal message.
		Backend.table("vehicles").clear();
		edit.findViewById(R.id.bt_addvehicle_bc).performClick();
		waitFor(() -> "没有这辆车".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(edit.isFinishing());
		// The screen stays open and keeps the typed plate, so the user can retry without retyping.
		assertEquals("京A54321", text(edit, R.id.et_addvehicle_cphm));
	}

	/** Every time the replay shows, in order (a repeated one too). */
	private static List<String> shownTimes(TextView time) {
		List<String> shown = new ArrayList<>();
		// Unlike replay, the watcher sees every setText as it happens, repeats included, with no
		// sampling gaps; it must be attached before playback starts.
		time.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void onTextChanged(CharSequence s, int a, int b, int c) {
			}

			public void afterTextChanged(Editable e) {
				shown.add(e.toString());
			}
		});
		return shown;
	}

	@Test
	public void aNewQueryOrClosingTheMapStopsTheReplayUnderWay() throws Exception {
		MapInside dao = new MapInside(RuntimeEnvironment.getApplication());
		dao.startReadableDatabase();
		// m runs 1, 6, 11 up to 56, giving twelve points five minutes apart, far more than can
		// replay in the time allowed below.
		for (int m = 1; m < 60; m += 5) {
			String t = String.format("2024-05-01 08:%02d:00", m);
			dao.insert(new MapModel(39.9, 116.4, TIME.parse(t).getTime(), t, "13800000000", 0));
		}
		for (String t : new String[] { "2024-05-01 10:05:00", "2024-05-01 10:20:00", "2024-05-01 10:40:00" }) {
			dao.insert(new MapModel(39.9, 116.4, TIME.parse(t).getTime(), t, "13800000000", 0));
		}
		dao.closeDatabase();
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		List<String> shown = shownTimes(map.get().findViewById(R.id.track_time));
		map.get().findViewById(R.id.map_playback).performClick();
		pickWindow(new int[] { 2024, 5, 1, 8, 0 }, new int[] { 2024, 5, 1, 9, 0 });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// After 150 ms exactly two times show, the first at once and the second after 100 ms,
		// which fixes the step at one point per 100 ms.
		assertEquals(Arrays.asList("时间2024-05-01 08:01:00", "时间2024-05-01 08:06:00"), shown);

		shown.clear();
		map.get().findViewById(R.id.map_playback).performClick();
		pickWindow(new int[] { 2024, 5, 1, 10, 0 }, new int[] { 2024, 5, 1, 11, 0 });
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// Two seconds would carry the first replay far on, yet only the three ten-o'clock points
		// appear, so starting a new query stopped the old replay.
		assertEquals(Arrays.asList("时间2024-05-01 10:05:00", "时间2024-05-01 10:20:00", "时间2024-05-01 10:40:00"), shown);

		shown.clear();
		map.get().findViewById(R.id.map_playback).performClick();
		pickWindow(new int[] { 2024, 5, 1, 8, 0 }, new int[] { 2024, 5, 1, 9, 0 });
		// idle runs only tasks already due, so just the first point shows before the activity is
		// destroyed; the two seconds after it add nothing.
		shadowOf(Looper.getMainLooper()).idle();
		map.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(Arrays.asList("时间2024-05-01 08:01:00"), shown);
	}

	@Test
	public void thePlateTappedInThePopupIsTheOneShownAndANewListIsShown() {
		RemindDao cars = new RemindDao(RuntimeEnvironment.getApplication());
		cars.startReadableDatabase();
		// Two cars with different phones are saved locally; the popup lists their plates in
		// insertion order.
		for (String[] car : new String[][] { { "京A12345", "13800000000" }, { "京B67890", "13900000000" } }) {
			Remind r = new Remind();
			r.setUserid(1);
			r.setPlate(car[0]);
			r.setPhone(car[1]);
			cars.insert(r);
		}
		cars.closeDatabase();
		Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.map_playback).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button plate = dialog.findViewById(R.id.map_seletion_plate);
		plate.performClick();
		ChoicPopwindows popup = (ChoicPopwindows) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = popup.getContentView().findViewById(R.id.popwindows_lv);
		// Tapping row 1 puts that car's plate in the button's text and its phone in the button's
		// tag.
		rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
		assertEquals("京B67890", plate.getText().toString());
		assertEquals("13900000000", plate.getTag());

		// setStringList replaces the list's contents, so the adapter then holds only the one new
		// plate.
		popup.setStringList(Arrays.asList("京C13579"));
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("京C13579", rows.getAdapter().getItem(0));
	}

	/** At midnight the hour wheel shows 0, and a window from 0:00 replays the point at 0:00:00 (found on the server). */
	@Test
	public void midnightAndMinuteZeroArePickedAndTheirPointIsReplayed() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
				-Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
		try {
			Activity night = Robolectric.buildActivity(MapActivity.class).setup().get();
			night.findViewById(R.id.map_playback).performClick();
			WheelView hour = ShadowDialog.getLatestDialog().findViewById(R.id.time);
			assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), hour.getAdapter().getItem(hour.getCurrentItem()));
		} finally {
			TimeZone.setDefault(zone);
		}
		JsonObject p = new JsonObject();
		p.addProperty("phone", "13800000000");
		p.addProperty("latitude", 39.9);
		p.addProperty("longitude", 116.4);
		p.addProperty("logtime", TIME.parse("2024-05-01 00:00:00").getTime() / 1000);
		Backend.table("trace").add(p);
		Activity map = Robolectric.buildActivity(MapActivity.class).setup().get();
		map.findViewById(R.id.map_playback).performClick();
		// Both hour and minute land on item 0, the first item of their wheels, and the window ends
		// at minute 59 of the same hour.
		pickWindow(new int[] { 2024, 5, 1, 0, 0 }, new int[] { 2024, 5, 1, 0, 59 });
		TextView time = map.findViewById(R.id.track_time);
		waitFor(() -> time.getText().length() > 0);
		// The point exists only on the server, so the screen shows it once the fetch returns.
		assertEquals("时间2024-05-01 00:00:00", time.getText().toString());
	}

	@Test
	public void afterARotationTheCarHostShowsOneTabAtATime() {
		ActivityController<CarHost> host = carHost();
		host.get().findViewById(R.id.ll_back).performClick();
		// Letting the back tab's fragment be added before recreate means the rebuilt activity has
		// a restored fragment to deal with.
		shadowOf(Looper.getMainLooper()).idle();
		host.recreate();
		waitFor(() -> "京A12345".equals(text(host.get(), R.id.tv_car_number)));
		ViewGroup content = host.get().findViewById(R.id.car_content);
		// Right after recreate only one view sits in the content container.
		assertEquals(1, content.getChildCount());
		host.get().findViewById(R.id.ll_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		host.get().findViewById(R.id.ll_carinfo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		int shown = 0;
		for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
		assertEquals(2, content.getChildCount());
		// After visiting both tabs the container holds two children, but exactly one is visible at
		// a time.
		assertEquals(1, shown);
	}
}
