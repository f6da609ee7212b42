/*
 * Turns each broadcast it receives into one callback that says whether a connected active network
 * exists, as worked out by NetworkUtils.isNetworkAvailable.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Connectivity change receiver: tells its owner whether a network is available now.
 */
public class NetWorkBroadcast extends BroadcastReceiver {

	public interface INetWorkInterface {
		public void onChanageNetWork(boolean available);
	}

	private INetWorkInterface mInterface;

	public NetWorkBroadcast(INetWorkInterface netWorkInterface) {
		mInterface = netWorkInterface;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's action is never read, so every broadcast this receiver is registered for
		// triggers a fresh check.
		mInterface.onChanageNetWork(NetworkUtils.isNetworkAvailable(context));
	}
}
