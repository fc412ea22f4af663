/*
 * Starts the app the way a phone's launcher would and leaves a printout and a picture of whichever
 * screen the splash hands over to. The launcher intent names the splash class, which is loaded by
 * name and run through its delay. The activity it starts is then built and given time for its
 * background loading to finish before its texts are printed and its window is drawn to a PNG file.
 */
package com.torbenex.numb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: runs the app as a phone's launcher would, lets the splash's three
 * seconds pass, prints the class and the visible texts of the screen then in front, and writes a
 * picture of it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class comes from the manifest's launcher entry, so no screen class is named here.
		Activity splash = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent it = shadowOf(splash).getNextStartedActivity();
		// Built from the splash's own intent, so any extras the splash passes along reach the next
		// screen.
		Activity front = Robolectric.buildActivity(Activity.class.getClassLoader()
				.loadClass(it.getComponent().getClassName()).asSubclass(Activity.class), it).setup().get();
		// About a second of running posted main-thread work and sleeping, so results from
		// background threads can arrive and be shown.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = front.getWindow().getDecorView();
		System.out.println("In front: " + front.getClass().getName());
		System.out.println(texts(root));
		// Uses the decor view's laid-out size, so the picture covers the whole window.
		Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// The start.png system property can override the output path.
		try (OutputStream os = new FileOutputStream(System.getProperty("start.png", "target/start.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
