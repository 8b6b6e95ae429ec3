package com.ixralor.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The app's start on its host: launches the splash against the stand-in server, follows it to the
 * tab screen, prints what that screen shows and writes target/tab-screen.png. Run it with
 * mvn test -Dtest=StartApp (its name keeps it out of the plain test run).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity tabs = launchApp();

		View root = tabs.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("== The tab screen shows:\n" + texts(root));
		System.out.println("== The tiles in its drawer:\n" + texts(HomeAndFavoritesTest.grid(tabs)));

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/tab-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}
}
