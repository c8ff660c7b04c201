/*
 * Runs the app's launch for inspection rather than as an assertion. It starts the API server from
 * TestApi with its seed data and builds AppStart. After TestApi.fade, it also builds whichever
 * activity AppStart started next, with that activity's own intent. show() prints the visible text
 * of each screen and saves a PNG of it under target/. NATIVE graphics mode makes Robolectric draw
 * real pixels, so the screenshots have content.
 */
package com.ralratec.jiying;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The app's start: the API server stand-in with its seed data, then AppStart and the screen it
 * leads to, each printed and saved as a screenshot under target/.
 * Run: mvn -q test -Dtest=AppStartRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartRun {

	@Test
	public void start() throws Exception {
		ApiServer server = TestApi.start();
		System.out.println("API server stand-in at " + server.getUrl());
		Activity activity = Robolectric.buildActivity(AppStart.class).setup().get();
		show(activity);
		TestApi.fade();
		// Robolectric records started activities instead of launching them, so the next screen is
		// taken from the shadow and built by hand with its intent.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			show(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get());
		}
		server.stop();
	}

	/**
	 * Prints the view tree's text, then draws the decor view at its laid-out size into a bitmap
	 * and writes it as target/start-<activity class name>.png.
	 */
	private static void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/start-" + activity.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Depth-first walk that skips any view that is not VISIBLE together with its whole subtree,
	 * and prints each TextView or subclass that has non-empty text.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
