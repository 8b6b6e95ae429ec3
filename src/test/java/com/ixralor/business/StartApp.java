package com.ixralor.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixralor.business.activities.ZeroUnBusinessSlidingTabActivity;
import com.ixralor.business.activities.ZeroUnBusinessSplashScreenActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's start on its host: launches the splash against the stand-in server, follows it to the
 * tab screen, prints what that screen shows and writes target/tab-screen.png. Run it with
 * mvn test -Dtest=StartApp (its name keeps it out of the plain test run).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity splash = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup().get();
		waitFor(() -> shadowOf(splash).getNextStartedActivity() != null || splash.isFinishing());
		Intent next = shadowOf(splash).peekNextStartedActivity();
		ActivityController<ZeroUnBusinessSlidingTabActivity> controller = Robolectric.buildActivity(ZeroUnBusinessSlidingTabActivity.class, next).setup();
		Activity tabs = controller.get();
		waitFor(() -> {
			ListView list = (ListView) tabs.findViewById(android.R.id.list);
			return list != null && list.getAdapter().getCount() > list.getHeaderViewsCount();
		});

		View root = tabs.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		StringBuilder shown = new StringBuilder();
		texts(root, shown);
		System.out.println("== The tab screen shows:\n" + shown);

		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/tab-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== Screenshot: " + png.getAbsolutePath());
	}

	private static void texts(View view, StringBuilder shown) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			shown.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}
}
