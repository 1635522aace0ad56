/*
 * Finds the activity the manifest marks as launcher, builds it through Robolectric, then idles the
 * main looper repeatedly so replies from other threads can run before the screen is read. It
 * prints the texts of the views that are shown, gathers them depth first, and draws the decor view
 * into a PNG file. The native graphics mode and fixed qualifiers give the drawing real pixels at a
 * set screen size.
 */
package com.obvivio.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivio.testing.AppTest;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README, not part of `mvn test`): the server stand-in runs (AppTest), the application from
 * the manifest, then the manifest's launcher activity; prints the texts on the first screen and draws
 * it into target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		// getLaunchIntentForPackage returns null when the package has no launcher activity, and
		// the getComponent call below would then fail.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity first = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Each of the forty rounds runs everything queued and then sleeps 50 ms, which allows
		// about two seconds for replies to be posted.
		for (int i = 0; i < 40; i++) { // the server's answers arrive meanwhile
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		View root = first.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
				+ ", first screen: " + first.getClass().getName());
		System.out.println("texts: " + String.join(" | ", texts));
		// The bitmap takes the laid-out size of the decor view; a zero width or height would make
		// createBitmap throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: target/start.png");
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not shown ends the walk for its whole subtree; empty texts are skipped.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
		}
	}
}
