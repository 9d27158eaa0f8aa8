/*
 * Sets up the same kind of device as DeMainTest, with a music app and other sizes, and then
 * renders the main screen for a person to look at. It has no assertions, so it fails only if a
 * step throws.
 */
package com.evmerel.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would: a few apps running on the device, then the launcher activity.
 * Prints what the main screen shows and saves it to target/main-screen.png. Run it with
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		ShadowDevice.clear();
		ShadowDevice.install("com.example.mail", "Mail", 0);
		ShadowDevice.install("com.example.calculator", "Calculator Pro", 0);
		ShadowDevice.install("com.example.music", "Music", 0);
		// 9000 KiB shows as 8.79M, since 9000 / 1024 = 8.789.
		ShadowDevice.run("com.evmerel.activity", 9000);
		ShadowDevice.run("com.example.mail", 20480);
		ShadowDevice.run("com.example.mail", 10240);
		ShadowDevice.run("com.example.calculator", 8192);
		// 35000 KiB, which shows as 34.18M.
		ShadowDevice.run("com.example.music", 35000);
		ShadowDevice.setAvailMem(300L * 1048576);

		Activity activity = Robolectric.buildActivity(DeMain.class).setup().get();
		// Measured and laid out at exactly 480 x 800 pixels, the size of the bitmap below, so the
		// drawing fills it.
		View screen = activity.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);

		System.out.println("Available memory: "
				+ ((TextView) activity.findViewById(R.id.memoryvalue)).getText());
		ListView list = (ListView) activity.findViewById(R.id.listinfo);
		// Only rows that the layout created are counted, so rows past the 800 pixel height are not
		// printed.
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			System.out.println(((TextView) row.findViewById(R.id.applicationname)).getText()
					+ " | " + ((TextView) row.findViewById(R.id.processinfo)).getText()
					+ " | " + (((CheckBox) row.findViewById(R.id.check)).isChecked()
							? "selected" : "not selected"));
		}

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		// GraphicsMode NATIVE on the class is what lets this draw real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if the target folder is missing, the
		// stream throws FileNotFoundException.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 has no effect; try-with-resources closes the
			// stream even if compress throws.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}
