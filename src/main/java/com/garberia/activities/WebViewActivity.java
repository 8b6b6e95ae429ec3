/*
 * Hosts a WebView that loads the URL a subclass supplies through the setUrl() hook. That hook runs
 * inside setupViews after the error client is installed, and a load error only shows a toast.
 */
package com.garberia.activities;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garberia.R;

/**
 * Shows the page at mUrl, which subclasses set in setUrl(); a load error shows
 * loading_webpage_failed.
 */
public class WebViewActivity extends AbstractActivity {

	protected String mUrl;
	protected WebView mWebView;

	@Override
	protected int contentViewId() {
		return R.layout.webview;
	}

	@Override
	protected void setupViews() {
		super.setupViews();

		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(WebViewActivity.this, R.string.loading_webpage_failed, Toast.LENGTH_LONG).show();
			}
		});

		setUrl();
		// The base setUrl() sets nothing, so a plain instance loads no page.
		if (mUrl != null)
			mWebView.loadUrl(mUrl);
	}

	protected void setUrl() {
	}
}
