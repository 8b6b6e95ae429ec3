// Stand-in for the AT Internet (Xiti) analytics SDK, which cannot be had here: each call is written
// to the log and goes nowhere else.
package com.at;

import android.util.Log;

public class ATParams {

	private String mPage;

	public void setPage(String page) {
		mPage = page;
		Log.i("ATParams", "setPage " + page);
	}

	public void xt_sendTag() {
		Log.i("ATParams", "xt_sendTag " + mPage);
	}
}
