/*
 * Opens the car-location screen after putting a GPS location into the shadow LocationManager, then
 * taps the parking, gas-station and follow buttons and reads the toasts and the map's child views.
 * markers() counts the MapView children that are ImageViews with click listeners, which is how
 * each test finds the places a search put on the map. Every action is followed by idling the main
 * looper so posted search and map callbacks run before the assertions.
 */
package com.obvivio.modular.carbutler.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;
import com.obvivio.kaishipeople.R;
import com.obvivio.testing.AppTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 爱车定位: parking and gas stations within 1000 m of the car's first fix. */
public class LocationActivityTest extends AppTest {

	private LocationActivity openAt(double latitude, double longitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		Context app = RuntimeEnvironment.getApplication();
		// The location is simulated before the activity is built, so its first location read sees
		// these coordinates.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class).setup().get();
		// Idling drains the callbacks posted while the screen set up its map and location.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The map's place markers: the views a user can tap. */
	private static List<View> markers(LocationActivity activity) {
		MapView map = activity.findViewById(R.id.bmapView_location);
		List<View> markers = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).hasOnClickListeners()) markers.add(map.getChildAt(i));
		}
		return markers;
	}

	@Test
	public void searchesNearTheCarPutThePlacesOnTheMapAndATapShowsOne() {
		LocationActivity activity = openAt(39.9087, 116.3975);
		activity.findViewById(R.id.bt_Parking).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two parking places lie within range of the first coordinates.
		assertEquals(2, markers(activity).size());

		markers(activity).get(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// A marker tap shows the place's name and address joined by a colon.
		assertEquals("西华门地下停车场: 西城区南长街8号", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.bt_gas_station).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The gas-station search leaves one marker, so the parking markers from the previous
		// search were removed rather than kept.
		assertEquals(1, markers(activity).size());
		markers(activity).get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("前门东大街加油站: 东城区前门东大街3号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSearchFarFromAnyPlaceFindsNothing() {
		// No place lies within 1000 m of these coordinates, so the search reports nothing found
		// and draws no marker.
		LocationActivity activity = openAt(36.6512, 117.1201);
		activity.findViewById(R.id.bt_Parking).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		assertEquals(0, markers(activity).size());
	}

	/** In follow mode the map keeps the car, drawn where its latest fix is, in the middle. */
	@Test
	public void followKeepsTheCarInTheMiddleAsItMoves() {
		LocationActivity activity = openAt(39.9087, 116.3975);
		activity.findViewById(R.id.bt_location_gensui).performClick();
		Location there = new Location(LocationManager.GPS_PROVIDER);
		there.setLatitude(39.95);
		there.setLongitude(116.45);
		Context app = RuntimeEnvironment.getApplication();
		// The second location arrives after follow mode is on, so the map should move to it.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(there);
		// Three seconds of looper time let the map finish re-centring on the new position.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		MapView map = activity.findViewById(R.id.bmapView_location);
		View car = map.getChildAt(0);
		// Child 0 is the car's view: horizontally centred within 1 px, with its bottom edge at the
		// vertical centre, the point where the car is drawn.
		assertEquals(map.getWidth() / 2, (car.getLeft() + car.getRight()) / 2, 1);
		assertEquals(map.getHeight() / 2, car.getBottom(), 1);
	}
}
