/*
 * Pop-up hosting a JavaScript-enabled WebView that loads the start_url extra and keeps every link
 * followed inside the view. Each intercepted URL is saved as "finishedOnURL" in resultIntent, and
 * the activity finishes with RESULT_OK once a URL contains the end_url_contains extra. The close
 * button returns the same result, and back walks the WebView history before it leaves.
 */
package com.brirebex.salienteyecommon.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brirebex.salienteyecommon.AppResources.Id;
import com.brirebex.salienteyecommon.AppResources.Layout;
import com.brirebex.salienteyecommon.ui.green.PopUpActivity;

public class WebViewActivity extends PopUpActivity {
	private static final String TAG = WebViewActivity.class.getSimpleName();

	private WebView webView;

	String endUrlContains;

	Intent resultIntent = new Intent();

	private class FinishUrlClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The URL is recorded before the end check, so the result always holds the most recent
			// link followed.
			resultIntent.putExtra("finishedOnURL", url);
			if (endUrlContains != null) {
				if (url != null) {
					// For example, with end_url_contains "/done", a URL ending in "/done?code=1"
					// finishes with RESULT_OK.
					if (url.contains(endUrlContains)) {
						setResult(RESULT_OK, resultIntent);
						finish();
					}
				} else {
					// A null URL with an end marker set finishes without setResult, so the default
					// canceled result is returned.
					finish();
				}
			}

			// Loading here and returning true keeps navigation inside this view instead of handing
			// it to another app.
			view.loadUrl(url);

			return (true);
		}
	}


	@Override
	protected void closePopup() {
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			setResult(RESULT_OK, resultIntent);
			super.onBackPressed();
		}
	}

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String startUrl = getIntent().getStringExtra("start_url");
		endUrlContains = getIntent().getStringExtra("end_url_contains");
		String title = getIntent().getStringExtra("title");
		if (title == null) {
			title = "Salient Eye";
		}
		// -1 is passed on when the caller gave no icon.
		int themeIconId = getIntent().getIntExtra("icon_resid", -1);

		showContent(savedInstanceState, Layout.activity_webview, title, themeIconId);

		webView = (WebView) findViewById(Id.webview);
		webView.setWebViewClient(new FinishUrlClient());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Without a start URL the view stays blank.
		if (startUrl != null) {
			webView.loadUrl(startUrl);
		}
	}
}
