package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.common.Constants;

/**
 * Shows the server's about page; the server is the one set in server_address.
 */
public class ActivitySystemAbout extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		loadActionBar(getResources().getString(R.string.screen_about));
		webView = (WebView) findViewById(R.id.web_view);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(Constants.moduleAbout.replace(Constants.HOST + ":" + Constants.PORT,
				getString(R.string.server_address)));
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
