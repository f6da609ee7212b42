/*
 * Opens the about module in the shared web screen by filling the url extra that WebActivity loads.
 */
package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;

import com.dormevo.cameraeyizco.common.Constants;

/**
 * Shows the server's about page, from the server set in server_address.
 */
public class ActivitySystemAbout extends WebActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must come before super.onCreate, which reads the extra.
		getIntent().putExtra("url", Constants.moduleAbout);
		super.onCreate(savedInstanceState);
	}
}
