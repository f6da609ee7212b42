/*
 * Keeps its own list of WifiScanBean, filled by addWifiScan and emptied by clearWifi. Neither
 * method redraws the list, so the owner calls notifyDataSetChanged after changing it. getWifiScan
 * gives back the bean behind a tapped row, using the same index as the list.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.WifiScanBean;

import java.util.ArrayList;

/**
 * One scanned Wi-Fi network per row: its SSID and its signal value.
 */
public class WifiScanListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<WifiScanBean> arrayList = new ArrayList<WifiScanBean>();

	public WifiScanListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addWifiScan(WifiScanBean bean) {
		arrayList.add(bean);
	}

	public void clearWifi() {
		arrayList.clear();
	}

	/**
	 * position must be below getCount, or the ArrayList throws.
	 */
	public WifiScanBean getWifiScan(int position) {
		return arrayList.get(position);
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, so the layout params on the XML root are
			// ignored.
			convertView = inflater.inflate(R.layout.wifi_scan_list_item, null);
			holder = new ViewHolder();
			holder.ssid = (TextView) convertView.findViewById(R.id.wifi_scan_ssid);
			holder.signal = (TextView) convertView.findViewById(R.id.wifi_scan_signal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WifiScanBean bean = arrayList.get(position);
		holder.ssid.setText(bean.getSsid());
		// dbm0 is shown as stored, with no unit or formatting, and a null value leaves the field
		// empty.
		holder.signal.setText(bean.getDbm0());
		return convertView;
	}

	private class ViewHolder {
		TextView ssid;
		TextView signal;
	}
}
