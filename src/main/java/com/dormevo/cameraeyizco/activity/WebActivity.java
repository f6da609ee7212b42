/*
 * A base web screen that subclasses set up through the url extra before calling onCreate. The
 * title starts empty and takes the page's title once a load finishes. Because a WebViewClient is
 * set, links open inside this WebView rather than in a browser.
 */
package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.common.Constants;

/**
 * Shows the page of the "url" extra; the page's own title becomes the screen title.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	protected WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		loadActionBar("");
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Pages without a title leave the previous screen title in place.
				if (view.getTitle() != null) {
					((TextView) findViewById(R.id.textView_title)).setText(view.getTitle());
				}
			}
		});
		loadPage(getIntent().getStringExtra("url"));
	}

	/**
	 * The server named in the code is replaced by the one set in server_address.
	 */
	protected void loadPage(String url) {
		webView.loadUrl(url.replace(Constants.HOST + ":" + Constants.PORT, getString(R.string.server_address)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		}
	}
}
