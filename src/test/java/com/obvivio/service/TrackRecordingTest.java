/*
 * Checks the location path from start-up to upload. The app's start-up must have requested
 * LoactionService, which the test then creates itself. A simulated GPS fix must update
 * MyApplication's static fields and be stored as a flag-0 row in the MapInside table, but only
 * while MyApplication.RECORD is true. The hourly alarm's PendingIntent must reach
 * UpLoadLocationReceiver, send each flag-0 point to the backend's trace table once, and clear them
 * from flag 0. The tests share MyApplication's static state, so the RECORD setting is restored
 * after each test.
 */
package com.obvivio.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.obvivio.app.MyApplication;
import com.obvivio.modular.mine.model.MapInside;
import com.obvivio.modular.mine.model.MapModel;
import com.obvivio.receiver.UpLoadLocationReceiver;
import com.obvivio.testing.AppTest;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import server.Backend;

/** Start-up services: the device's fixes reach MyApplication, the service records them, the hourly alarm uploads them. */
public class TrackRecordingTest extends AppTest {
	/**
	 * The cast holds only while the test application class is MyApplication.
	 */
	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/**
	 * RECORD is static and the first test clears it, so it is set back after every test to keep
	 * later tests from starting with recording off.
	 */
	@After
	public void recordAgain() {
		MyApplication.RECORD = true;
	}

	/**
	 * The fix goes through the shadow LocationManager to whatever listeners are registered at that
	 * moment, so the service must already be created when this runs.
	 */
	private void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
	}

	/**
	 * Each call opens and closes its own database handle; a null where clause returns every row.
	 */
	private List<MapModel> points(String where) {
		MapInside dao = new MapInside(app);
		dao.startReadableDatabase();
		List<MapModel> list = dao.queryList(where, null);
		dao.closeDatabase();
		return list;
	}

	@Test
	public void fixReachesTheAppAndIsRecordedOnlyWhileRecordingIsOn() {
		// Robolectric only records the start request, so the test creates the service from that
		// same intent.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(LoactionService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(LoactionService.class, started).create();
		// Set before the fix so the stored row carries this phone number, which the query below
		// filters on.
		MyApplication.loginName = "13800000000";
		fix(39.9087, 116.3975);
		// Advancing the main looper's clock ten seconds lets delayed main-thread work that follows
		// the fix run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(39.9087, MyApplication.NOWLATITUDE, 1e-9);
		assertEquals(116.3975, MyApplication.longitude, 1e-9);
		List<MapModel> stored = points("phoneNum='13800000000' and flag=0");
		assertEquals(1, stored.size());
		assertEquals(39.9087, stored.get(0).getLatitude(), 1e-9);

		// With recording off, thirty more seconds of idling must add no row: the total, with no
		// filter, stays at the one row from the first fix.
		MyApplication.RECORD = false;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(1, points(null).size());
	}

	@Test
	public void hourlyAlarmUploadsTheNewPointsOnceAndGettraceReturnsThem() throws Exception {
		MapInside dao = new MapInside(app);
		dao.startReadableDatabase();
		// Two flag-0 points and one flag-1 point; only the two flag-0 points may reach the
		// backend.
		dao.insert(new MapModel(39.91, 116.40, 1700000000000L, "2023-11-15 06:13:20", "13800000000", 0));
		dao.insert(new MapModel(39.92, 116.41, 1700000060000L, "2023-11-15 06:14:20", "13800000000", 0));
		dao.insert(new MapModel(31.19, 121.43, 1600000000000L, "2020-09-13 20:26:40", "13800000000", 1));
		dao.closeDatabase();

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		// 60 × 60 × 1000 = 3,600,000 ms, one hour.
		assertEquals(60 * 60 * 1000, alarm.interval);
		PendingIntent operation = alarm.operation;
		assertEquals(UpLoadLocationReceiver.class.getName(), shadowOf(operation).getSavedIntent().getComponent().getClassName());
		// The upload finishes on another thread, so the test waits until no flag-0 row is left.
		operation.send();
		waitFor(() -> points("flag=0").isEmpty());
		// A second send, with nothing left at flag 0, must add nothing; one second of idling gives
		// it time to run.
		operation.send();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// Exactly two entries: no duplicates and no flag-1 row. logtime is in seconds, for example
		// 1700000000000 ms / 1000 = 1700000000, and 116.40 prints as 116.4.
		assertEquals("[{\"phone\":\"13800000000\",\"latitude\":39.91,\"longitude\":116.4,\"logtime\":1700000000}, "
				+ "{\"phone\":\"13800000000\",\"latitude\":39.92,\"longitude\":116.41,\"logtime\":1700000060}]",
				Backend.table("trace").toString());
	}
}
