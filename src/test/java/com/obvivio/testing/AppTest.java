package com.obvivio.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Backend;

/** Base of the app's tests: the server stand-in runs, with its seed state, for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		Backend.startOnProxyPort();
		// Each test starts from the seed state, so routes a test replaces do not reach the next
		// one.
		Backend.reset();
	}

	/** Runs the main looper until the condition holds: HTTP answers arrive from another thread. */
	public static void waitFor(BooleanSupplier condition) {
		// Gives up after 30 s; the 20 ms sleeps let the server's thread answer between idles.
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met within 30 s");
	}

	/** A finger pulling the view down (dy > 0) or up. */
	protected static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// The first move covers a tenth of dy, e.g. dy = 180 moves to 118 first.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 100 + dy / 10 },
				{ MotionEvent.ACTION_MOVE, 100 + dy }, { MotionEvent.ACTION_UP, 100 + dy } }) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
	}
}
