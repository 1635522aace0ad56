/*
 * Calls small helpers directly against the Robolectric application and checks the resulting value
 * or view state. The checks cover JSON shape detection, the emptiness checks of two PanDanNull
 * classes, a countdown that locks a button, string lookups through two R classes, and the image
 * helper tagging its view.
 */
package com.obvivio.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.obvivio.demo.panduannull.TimeCount;
import com.obvivio.kaishipeople.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The small rules the screens lean on, and the resource pipeline that pins R's numbers. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void jsonVerifyAcceptsObjectsOnly() {
		assertTrue(JsonVerify.isJson("{\"status\":\"1\"}"));
		// An array counts as not JSON here, and so does markup; only the object form passes.
		assertTrue(JsonVerify.isNotJson("[1]"));
		assertTrue(JsonVerify.isNotJson("<html>"));
	}

	@Test
	public void panDanNullTellsFilledFromEmpty() {
		EditText edit = new EditText(RuntimeEnvironment.getApplication());
		// An edit with no text is not reported as empty, but whitespace-only text is, by both
		// classes. A null string and an empty string are reported as not empty by these methods,
		// while the Integer 0 is reported as empty.
		assertFalse(com.obvivio.app.PanDanNull.editTextISNull(edit));
		edit.setText("  ");
		assertTrue(com.obvivio.app.PanDanNull.editTextISNull(edit));
		assertTrue(com.obvivio.demo.panduannull.PanDanNull.editTextISNull(edit));
		assertFalse(com.obvivio.demo.panduannull.PanDanNull.StringISNull(null));
		assertFalse(com.obvivio.app.PanDanNull.ObjectISNull(""));
		assertTrue(com.obvivio.demo.panduannull.PanDanNull.ObjectISNull(0));
	}

	@Test
	public void timeCountShowsWholeSecondsThenUnlocks() {
		Button bt = new Button(RuntimeEnvironment.getApplication());
		TimeCount count = new TimeCount(60000, 1000, bt);
		// With 59500 ms left the label reads 59, so the remaining time is truncated to whole
		// seconds. The button stays unclickable until onFinish restores its label and
		// clickability.
		count.onTick(59500);
		assertEquals("59s后重发", bt.getText().toString());
		assertFalse(bt.isClickable());
		count.onFinish();
		assertEquals("获取验证码", bt.getText().toString());
		assertTrue(bt.isClickable());
	}

	@Test
	public void pinnedStringsResolveThroughR() {
		assertEquals("知识库", RuntimeEnvironment.getApplication().getString(R.string.knowledge_base));
		// The second lookup goes through the library's own R class, so both resource tables must
		// resolve in the same application.
		assertEquals("车主服务", RuntimeEnvironment.getApplication().getString(com.ab.R.string.app_name));
	}

	@Test
	public void photoHandsSecureAddressesToTheLoader() {
		ImageView im = new ImageView(RuntimeEnvironment.getApplication());
		String url = "https://www.shop.example/upload/goods/1.png";
		// Only the view's tag is checked, so the test does not wait for any image to load.
		new Photo(RuntimeEnvironment.getApplication(), 100, 100).pho(url, im);
		assertEquals(url, im.getTag());
	}
}
