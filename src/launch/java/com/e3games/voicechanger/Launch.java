/*
 * Runs the single test below from a plain main through JUnitCore, so the app can be started and
 * pictured with no device. The test fills the recordings folder, then calls Device.install so each
 * clip's length is known, then starts MainActivity, then draws its window into a PNG. The process
 * exit status reports whether that run passed.
 */
package com.e3games.voicechanger;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import device.Device;

/**
 * The app's start here, with Robolectric as its host: copies the recordings of the folder named by
 * -Drecordings into the app's recordings folder, starts MainActivity and saves its screen as the
 * PNG named by -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launch.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory() + MainActivity.fileDirectory);
		// listFiles gives null when the path names no readable folder, and then nothing is copied;
		// the filter skips subfolders.
		File[] recordings = new File(System.getProperty("recordings", "")).listFiles(File::isFile);
		if (recordings != null) {
			folder.mkdirs();
			for (File recording : recordings)
				Files.copy(recording.toPath(), new File(folder, recording.getName()).toPath());
		}
		// Comes after the copies, since install reads the folder's files as they are at that
		// moment.
		Device.install(folder);
		View screen = Robolectric.setupActivity(MainActivity.class).getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(System.getProperty("screen"))) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + System.getProperty("screen"));
	}
}
