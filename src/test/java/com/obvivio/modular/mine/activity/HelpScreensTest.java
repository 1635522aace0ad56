package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvivio.httptools.Request;
import com.obvivio.kaishipeople.R;
import com.obvivio.testing.AppTest;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Help topics, feedback, faults, the hotline, messages and referrals, against the server stand-in. */
public class HelpScreensTest extends AppTest {

	@Before
	public void connect() {
		Request.intoRequest(RuntimeEnvironment.getApplication());
	}

	/** Taps row `index` of the list and opens the screen that the tap starts, as the app does. */
	private static <T extends android.app.Activity> T open(AdapterView<?> list, int index, Class<T> screen) {
		View row = list.getAdapter().getView(index, null, list);
		list.performItemClick(row, index, index);
		Intent next = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** The page a detail screen's WebView was given, fetched from the server. */
	private static String page(android.app.Activity details) throws Exception {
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
		waitFor(() -> grid.getAdapter().getCount() == 6);
		assertEquals("刹车故障", text(grid.getAdapter().getView(1, null, grid), R.id.tv_chuanzhen));
		Trouble_details details = open(grid, 1, Trouble_details.class);
		assertTrue(page(details).contains("刹车油"));
	}

	@Test
	public void hotlineFetchedAndDialled() {
		VoiceActivity voice = Robolectric.buildActivity(VoiceActivity.class, new Intent()).setup().get();
		waitFor(() -> voice.phone != null);
		((Button) voice.findViewById(R.id.bt_hujiao)).performClick();
		Intent dial = shadowOf(voice).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4008001234", dial.getDataString());
	}
}
