// Stand-in for the AT Internet (Xiti) analytics SDK, which cannot be had here: each call is written
// to the log and goes nowhere else.
package com.at;

import android.content.Context;
import android.util.Log;

public class ATTag {

	public static ATTag init(Context context, String subdomain, String siteId) {
		Log.i("ATTag", "init " + subdomain + " " + siteId);
		return new ATTag();
	}
}
