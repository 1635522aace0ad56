/*
 * Drives the rescue flow under Robolectric against Backend. The map screen draws station markers
 * around a simulated location, a marker's info window starts the rescue form, and the sent request
 * lands in the rescues table. A second test seeds a rescue, opens it from the user's list and
 * posts a review. It then checks the stored comment, the station's star and the row's label after
 * a resume. The user is put straight into MyApplication's static fields rather than logged in
 * through a screen.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.testing.AppTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Backend;

/** 人工呼救: stations on the map, a rescue request to one, the user's requests and their review. */
public class RescueTest extends AppTest {

	/**
	 * Sets the user id and login name directly. The rescue form is expected to show the login name
	 * as its phone.
	 */
	@Before
	public void logIn() {
		MyApplication.userid = "1";
		MyApplication.loginName = "13800000000";
	}

	/** The map's station markers: the views a user can tap. */
	private static List<View> markers(MapView map) {
		List<View> markers = new ArrayList<>();
		for (int i = 0; i < map.getChildCount(); i++) {
			// A child counts as a marker only if it is an ImageView with a click listener, which
			// keeps the map's other children out of the count.
			if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).hasOnClickListeners()) markers.add(map.getChildAt(i));
		}
		return markers;
	}

	@Test
	public void jiuYuanDrawsTheNearbyStationsAndAStationTakesARescueRequest() {
		Context app = RuntimeEnvironment.getApplication();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		// The simulated fix is what the location manager reports to the screen. Its coordinates
		// come back in the form's zuobiao extra, latitude first, joined by a comma.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		JiuYuan jiuYuan = Robolectric.buildActivity(JiuYuan.class).setup().get();
		MapView map = jiuYuan.findViewById(R.id.bmapView);
		// Waits until four markers have been drawn for the stations around that fix.
		waitFor(() -> markers(map).size() == 4);

		// Tapping the first marker fills views that sit inside the MapView, so they are found
		// through the map rather than the activity.
		markers(map).get(0).performClick();
		TextView name = map.findViewById(R.id.my_postion);
		assertEquals("服务站名称:天安汽车服务站", name.getText().toString());
		assertEquals("服务站电话:010-65120001", ((TextView) map.findViewById(R.id.my_dianhua)).getText().toString());
		map.findViewById(R.id.bt_my_jiuyuan).performClick();

		Intent ask = shadowOf(jiuYuan).getNextStartedActivity();
		assertEquals("39.9087,116.3975", ask.getExtras().getSerializable("zuobiao"));
		RescueEvaluationActivity form = Robolectric.buildActivity(RescueEvaluationActivity.class, ask).setup().get();
		// The form's phone field starts with the login name set in logIn.
		assertEquals("13800000000", ((EditText) form.findViewById(R.id.et_rescue_photo)).getText().toString());
		((EditText) form.findViewById(R.id.et_rescue_dz)).setText("东城区东华门大街");
		((EditText) form.findViewById(R.id.et_rescue_yuanyin)).setText("爆胎");
		form.findViewById(R.id.bt_rescure_bc).performClick();
		waitFor(form::isFinishing);

		// The stored request names the first marker's station by its id 1 and its phone.
		JsonObject rescue = Backend.table("rescues").get(0);
		assertEquals("1", rescue.get("uid").getAsString());
		assertEquals("1", rescue.get("serviceid").getAsString());
		assertEquals("东城区东华门大街", rescue.get("address").getAsString());
		assertEquals("爆胎", rescue.get("reason").getAsString());
		assertEquals("010-65120001", rescue.get("servicephone").getAsString());
	}

	@Test
	public void myRescueIsListedAndItsReviewCountsForTheStation() {
		// Seeds one rescue for user 1 at station 3 with status 0. The list is expected to show it
		// with the to-review label.
		Backend.table("rescues").add(JsonParser.parseString("{\"id\":7,\"uid\":\"1\",\"serviceid\":\"3\",\"address\":\"西单\","
				+ "\"phone\":\"13800000000\",\"reason\":\"没电\",\"time\":\"2026-12-01 08:30:00\",\"status\":\"0\"}").getAsJsonObject());
		ActivityController<Rescue_evaluation> list = Robolectric.buildActivity(Rescue_evaluation.class).setup();
		ListView rows = list.get().findViewById(R.id.lv_sanbao);
		waitFor(() -> rows.getCount() == 1);
		// Robolectric's ListView creates no child views without this call, so getChildAt(0) would
		// have nothing to return.
		shadowOf(rows).populateItems();
		ViewGroup row = (ViewGroup) rows.getChildAt(0);
		assertEquals("西单快修服务站", ((TextView) row.findViewById(R.id.tv_servr_name)).getText().toString());
		assertEquals("去评价", ((TextView) row.findViewById(R.id.tv_server)).getText().toString());

		// The item click starts Evaluation_details, which is then built from that Intent to review
		// rescue 7.
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(list.get()).getNextStartedActivity();
		Evaluation_details review = Robolectric.buildActivity(Evaluation_details.class, open).setup().get();
		assertEquals("服务站名称：西单快修服务站", ((TextView) review.findViewById(R.id.pingjia_id)).getText().toString());
		// Ticks the fourth star; the stored score must come out as 4.
		review.findViewById(R.id.ck_pingjia_4).performClick();
		((EditText) review.findViewById(R.id.et_pengjia)).setText("来得很快");
		review.findViewById(R.id.tv_pingjia_fabiao).performClick();
		waitFor(review::isFinishing);
		assertEquals("评价成功，谢谢！", ShadowToast.getTextOfLatestToast());

		JsonObject comment = Backend.find("comments", "rescueid", "7");
		assertEquals("3", comment.get("serviceid").getAsString());
		assertEquals("来得很快", comment.get("reason").getAsString());
		assertEquals("score of the 4th star", 4, comment.get("score").getAsInt());
		assertEquals(4, Backend.find("stations", "id", 3).get("star").getAsInt());
		// Pausing and resuming reloads the list. The same row then reads 已评价 once the new answer
		// is in.
		list.pause().resume();
		waitFor(() -> "已评价".equals(((TextView) ((ViewGroup) rows.getChildAt(0)).findViewById(R.id.tv_server)).getText().toString()));
	}
}
