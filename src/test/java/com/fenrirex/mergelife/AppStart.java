package com.fenrirex.mergelife;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrirex.mergelife.activity.SplashActivity;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The start command (README): the stand-in server on 127.0.0.1, the app pointed at it through its
 * settings, then the launcher activity under Robolectric. Each screen the app reaches is printed
 * (activity and visible texts) and saved as a PNG under target/screens/. It stops when no new
 * screen has come for QUIET_MILLIS.
 */
public class AppStart extends AppTestCase {

	/** The run stops when no new screen has come for this long. */
	private static final long QUIET_MILLIS = 8000;

	@Test
	public void start() throws IOException, InterruptedException {
		System.out.println("server on 127.0.0.1:" + server.getPort());
		Activity screen = launch(SplashActivity.class, new Intent());
		for (int n = 1; screen != null; n++) {
			show(n, screen);
			Intent next = nextScreen();
			screen = next == null ? null : follow(next);
		}
	}

	/**
	 * Runs the main looper in step with real time until the app starts another screen; null when
	 * none has come for QUIET_MILLIS.
	 */
	private static Intent nextScreen() throws InterruptedException {
		long end = System.currentTimeMillis() + QUIET_MILLIS;
		Intent next;
		while ((next = shadowOf(app()).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		return next;
	}

	private static void show(int n, Activity activity) throws IOException {
		View root = activity.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("screen " + n + ": " + activity.getClass().getSimpleName() + texts);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void collectTexts(View view, StringBuilder texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append(" | ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}
}
