/*
 * Returns the most recent Wi-Fi scan results that the system holds, through the application
 * context. It reads these results but starts no new scan.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.dormevo.cameraeyizco.app.MyApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks the phone sees.
 */
public class WifiScanResult {

	/**
	 * @return the latest scan results, never null
	 */
	public List<ScanResult> ScanLocalWifi() {
		WifiManager manager = (WifiManager) MyApplication.getContext().getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		List<ScanResult> list = manager == null ? null : manager.getScanResults();
		// Null is replaced by an empty list, so callers can iterate without a null check.
		return list != null ? list : new ArrayList<ScanResult>();
	}
}
