/*
 * Fills a plain list with the SSIDs from a single WifiScanResult scan taken when the screen is
 * created, and nothing refreshes the list afterwards. The adapter's strings are also the data
 * returned, so the tapped row's text is exactly the SSID sent back to the caller.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.WifiScanResult;

import java.util.List;

/**
 * The phone's nearby Wi-Fi networks; a tap returns the SSID as the "ssid" extra.
 */
public class PersonSetSearchWifiActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_screen);
		loadActionBar(getResources().getString(R.string.screen_wifi));
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		// Rows keep the order in which ScanLocalWifi returns the networks.
		List<ScanResult> list = new WifiScanResult().ScanLocalWifi();
		for (int i = 0; i < list.size(); i++) {
			mAdapter.add(list.get(i).SSID);
		}
		ListView listView = (ListView) findViewById(R.id.screen_list);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.screen_list_empty));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		// getItem returns the string added in onCreate for that row. The caller receives it in
		// onActivityResult together with RESULT_OK.
		intent.putExtra("ssid", mAdapter.getItem(position));
		setResult(RESULT_OK, intent);
		finish();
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
