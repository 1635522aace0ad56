/*
 * Drives the knowledge-base screens under Robolectric against the Backend fake: the category list,
 * a category's questions, a question's web page, and the answer form with its photo flow. Each
 * test builds an activity and waits until the asynchronous load fills its adapter. It then taps,
 * and passes the intent that the tap started to buildActivity, so each screen's output becomes the
 * next screen's input. openCategory and openQuestion chain these steps for tests that begin deeper
 * in the flow. Some tests change a Backend table or reroute an endpoint before a reload, so the
 * reload's effect can be told apart from the first load.
 */
package com.obvivio.modular.mine.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.obvivio.app.MyApplication;
import com.obvivio.kaishipeople.R;
import com.obvivio.testing.AppTest;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.Backend;

/** The knowledge base as the dashboard's 知识库 opens it: categories, questions, a question's page, answering. */
public class KnowledgeTest extends AppTest {

	/** Opens the knowledge base and taps the category in the row; answers the question list it starts. */
	private static KnowldgeQuetionActivity openCategory(int row) {
		Knowledge_Base base = Robolectric.buildActivity(Knowledge_Base.class,
				new Intent(RuntimeEnvironment.getApplication(), Knowledge_Base.class)).setup().get();
		ListView lv = (ListView) base.findViewById(R.id.lv_sanbao);
		// Waits for all four categories, because a click that arrives before the adapter is filled
		// would hit no row.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		// The view is null and the id equals the position; the tap has to make the list start the
		// question screen, which the shadow records.
		lv.performItemClick(null, row, row);
		// setup() runs create, start and resume, so the question-list request is already sent when
		// this returns.
		return Robolectric.buildActivity(KnowldgeQuetionActivity.class, shadowOf(base).getNextStartedActivity())
				.setup().get();
	}

	/**
	 * Casts the child found by id, so the id must name a TextView inside the given row.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void categoriesListedAndATapListsTheirQuestions() {
		Knowledge_Base base = Robolectric.buildActivity(Knowledge_Base.class,
				new Intent(RuntimeEnvironment.getApplication(), Knowledge_Base.class)).setup().get();
		ListView lv = (ListView) base.findViewById(R.id.lv_sanbao);
		// Checks the adapter count rather than the child views, because rows are read below
		// through getView and not from the screen.
		waitFor(() -> lv.getAdapter().getCount() == 4);
		assertEquals("保养常识", text(lv.getAdapter().getView(0, null, lv), R.id.tv_oil_spill));
		assertEquals("交通法规", text(lv.getAdapter().getView(3, null, lv), R.id.tv_oil_spill));
		// pulled down: loaded anew, each category once
		Backend.table("knowtypes").remove(0);
		View pull = base.findViewById(R.id.afv_three);
		pull(pull, 300);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		// The category that was second before the reload is now first, so the old rows are gone.
		assertEquals("故障诊断", text(lv.getAdapter().getView(0, null, lv), R.id.tv_oil_spill));

		// Row 0 now opens the category that moved up, which the title and the two questions below
		// confirm.
		lv.performItemClick(null, 0, 0);
		KnowldgeQuetionActivity questions = Robolectric.buildActivity(KnowldgeQuetionActivity.class,
				shadowOf(base).getNextStartedActivity()).setup().get();
		ListView qs = (ListView) questions.findViewById(R.id.lv_knowldge_quetion);
		waitFor(() -> qs.getAdapter().getCount() == 2);
		assertEquals("故障诊断", ((TextView) questions.findViewById(R.id.tv_know_type)).getText().toString());
		assertEquals("冷车启动时发动机抖动怎么办？", text(qs.getAdapter().getView(0, null, qs), R.id.tv_quetion_title));
		// The empty-text view stays hidden once questions are present.
		assertEquals(View.GONE, questions.findViewById(R.id.tv_kl_wumeirong).getVisibility());
	}

	@Test
	public void anEmptyCategoryShowsItsEmptyText() {
		// Row 3, the last category, has no questions in the Backend data.
		KnowldgeQuetionActivity questions = openCategory(3);
		View empty = questions.findViewById(R.id.tv_kl_wumeirong);
		waitFor(() -> empty.getVisibility() == View.VISIBLE);
		// The list and the empty text take turns being visible, so the list must be hidden here.
		assertEquals(View.GONE, questions.findViewById(R.id.lv_knowldge_quetion).getVisibility());
		assertEquals(0, ((ListView) questions.findViewById(R.id.lv_knowldge_quetion)).getAdapter().getCount());
	}

	/** Opens the first question of the first category, as a tap on its row does. */
	private static KnowldgeDetail openQuestion() {
		KnowldgeQuetionActivity questions = openCategory(0);
		ListView qs = (ListView) questions.findViewById(R.id.lv_knowldge_quetion);
		waitFor(() -> qs.getAdapter().getCount() == 2);
		// Taps the first of the category's two questions, which the detail test expects to be
		// question 1.
		qs.performItemClick(null, 0, 0);
		return Robolectric.buildActivity(KnowldgeDetail.class, shadowOf(questions).getNextStartedActivity()).setup()
				.get();
	}

	@Test
	public void theQuestionPageLoads() throws Exception {
		KnowldgeDetail detail = openQuestion();
		// The detail screen loads the question into a WebView, and the shadow reports the last URL
		// it was given.
		String url = shadowOf((android.webkit.WebView) detail.findViewById(R.id.wv_gq_wenti)).getLastLoadedUrl();
		assertEquals("http://www.rescue-portal.example/index.php/Home/api/getknow.html?id=1", url);
		// Fetches the page itself and checks it holds both the question and its answer text, so
		// the id in the URL matches the question that was tapped.
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(page, page.contains("多久换一次机油？") && page.contains("全合成机油"));
		}
	}

	@Test
	public void anAnswerWithAPhotoIsStoredAndTheScreenCloses() throws Exception {
		// The submitted row's userid is checked against this value below.
		MyApplication.userid = "1";
		// The photo code runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		KnowldgeDetail detail = openQuestion();
		ArrayList<View> found = new ArrayList<View>();
		// Finds the answer button by its visible text rather than by an id.
		detail.getWindow().getDecorView().findViewsWithText(found, "解答", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		KnowldgeDetailAnswer answer = Robolectric.buildActivity(KnowldgeDetailAnswer.class,
				shadowOf(detail).getNextStartedActivity()).setup().get();
		ShadowActivity shadow = shadowOf(answer);
		((TextView) answer.findViewById(R.id.et_knowldge_huida)).setText("换机油时顺便换机滤");

		// the photo: taken with the camera, then cropped
		answer.findViewById(R.id.image_knowldge_kuang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The app picks the file the camera should write to and passes it as EXTRA_OUTPUT.
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			// Writes a 300×200 PNG to that file, as the camera would.
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The camera result carries no data intent, so the screen has to remember the output path
		// it chose itself.
		shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		// The cropper must receive the same file path under the PATH extra.
		assertEquals(output.getPath(), crop.intent.getStringExtra("PATH"));
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.okBtn).performClick();
		assertTrue(cropper.isFinishing());
		// Hands the cropper's result code and result intent back to the answer screen.
		shadow.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		answer.findViewById(R.id.bt_Submit).performClick();
		// The thanks dialog is a CustomDialog and appears only after the server has replied.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
		JsonObject stored = Backend.find("knowanswers", "ans", "1");
		assertNotNull(stored);
		assertEquals("换机油时顺便换机滤", stored.get("ans2").getAsString());
		assertEquals("1", stored.get("userid").getAsString());
		// The stored photo field must name a file the Backend actually received.
		assertNotNull(Backend.upload(stored.get("photo").getAsString()));
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("非常感谢您的解答", ((TextView) thanks.findViewById(R.id.message)).getText().toString());
		thanks.findViewById(R.id.positiveButton).performClick();
		// Confirming the thanks dialog closes the answer screen.
		assertTrue(answer.isFinishing());
	}

	@Test
	public void aPhotoFromADocumentProviderOrFromTheCameraAcrossARecreationGoesToTheCropper() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		KnowldgeDetail detail = openQuestion();
		ArrayList<View> found = new ArrayList<View>();
		detail.getWindow().getDecorView().findViewsWithText(found, "解答", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		ActivityController<KnowldgeDetailAnswer> controller = Robolectric
				.buildActivity(KnowldgeDetailAnswer.class, shadowOf(detail).getNextStartedActivity()).setup();
		ShadowActivity shadow = shadowOf(controller.get());

		// a provider that hands the image over as a stream only, with no file path
		controller.get().findViewById(R.id.image_knowldge_kuang).performClick();
		// Chooses the album this time instead of the camera.
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_album).performClick();
		ShadowActivity.IntentForResult album = shadow.getNextStartedActivityForResult();
		Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		byte[] png = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		// Registers only an input stream for this content URI, so the app can read the image's
		// bytes but has no path on disk.
		shadowOf(controller.get().getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png));
		shadow.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(picked));
		String path = shadow.getNextStartedActivityForResult().intent.getStringExtra("PATH");
		// The app must copy the stream into a file and hand that file to the cropper; matching
		// bytes show the copy is complete.
		assertArrayEquals(png, Files.readAllBytes(new File(path).toPath()));

		// the camera's result reaches the screen after the system recreated it
		controller.get().findViewById(R.id.image_knowldge_kuang).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.choose_cam).performClick();
		ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// recreate() destroys the activity and builds a new instance, so anything kept only in the
		// old instance's fields is lost.
		controller.recreate();
		ShadowActivity again = shadowOf(controller.get());
		again.receiveResult(camera.intent, Activity.RESULT_OK, null);
		// The new instance still has to forward the original output path to the cropper.
		assertEquals(output.getPath(), again.getNextStartedActivityForResult().intent.getStringExtra("PATH"));
	}

	@Test
	public void aFailedReloadEndsItsLoadingAndATapBeforeItsReplyIsSafe() {
		Knowledge_Base base = Robolectric.buildActivity(Knowledge_Base.class,
				new Intent(RuntimeEnvironment.getApplication(), Knowledge_Base.class)).setup().get();
		ListView lv = (ListView) base.findViewById(R.id.lv_sanbao);
		// Waits for laid-out child views rather than the adapter count, because the tap below
		// needs a real row position.
		waitFor(() -> lv.getChildCount() == 4);
		CountDownLatch held = new CountDownLatch(1);
		// Reroutes the category endpoint so the reload hangs until the latch opens, up to 30
		// seconds, and then fails.
		Backend.route("/index.php/Home/api/know.html", req -> {
			held.await(30, TimeUnit.SECONDS);
			throw new IllegalStateException("down");
		});
		ViewGroup pull = base.findViewById(R.id.afv_three);
		// Aims at the vertical middle of the first row.
		float y = lv.getChildAt(0).getTop() + lv.getChildAt(0).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pull(pull, 300);
		// the first row tapped before the reply
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, y, 0));
		// The reload empties the list as soon as it starts, so the early tap cannot land on a
		// stale row.
		assertEquals("emptied at once", 0, lv.getCount());
		held.countDown();
		// Child 0 of the pull view is its header, and it must hide once the failed reload ends.
		waitFor(() -> pull.getChildAt(0).getVisibility() == View.GONE);
	}
}
