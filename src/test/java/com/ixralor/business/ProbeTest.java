package com.ixralor.business;

import static org.junit.Assert.*;

import android.view.View;

import com.ixralor.business.activities.ZeroUnBusinessSplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void splash() {
		ZeroUnBusinessSplashScreenActivity a = Robolectric.buildActivity(ZeroUnBusinessSplashScreenActivity.class).setup().get();
		assertNotNull(a.findViewById(R.id.progress));
	}
}
