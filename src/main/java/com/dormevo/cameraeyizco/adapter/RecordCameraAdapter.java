/*
 * Binds the name, DID and one info field for each camera, with the info chosen by mode at bind
 * time. Changing the mode therefore needs notifyDataSetChanged before existing rows show it. The
 * camera list is held by reference and shared with the owner.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;

import java.util.List;

/**
 * One row per camera. Mode 1 (local) shows how many recordings of the camera are on the phone,
 * mode 2 (remote) shows the camera's status, since its SD card can only be read online.
 */
public class RecordCameraAdapter extends BaseAdapter {
	private List<Camera> camera = null;
	private Context cxt;
	/**
	 * Only 2 shows the status; any other value shows the local count.
	 */
	private int mode = 1;
	private boolean over = false;

	public RecordCameraAdapter(Context context, List<Camera> cam) {
		this.cxt = context;
		this.camera = cam;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Marks the caller's loading as finished.
	 */
	public void setOver(boolean over) {
		this.over = over;
	}

	@Override
	public int getCount() {
		return camera.size();
	}

	@Override
	public Object getItem(int position) {
		return camera.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(cxt).inflate(R.layout.record_camera_list_item, null);
			holder.txt_name = (TextView) convertView.findViewById(R.id.record_item_name);
			holder.txt_did = (TextView) convertView.findViewById(R.id.record_item_did);
			holder.txt_info = (TextView) convertView.findViewById(R.id.record_item_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Camera cam = camera.get(position);
		holder.txt_name.setText(cam.getName());
		holder.txt_did.setText(cam.getDid());
		if (mode == 2) {
			// Uses CameraAdapter's status words so that both lists read alike.
			holder.txt_info.setText(CameraAdapter.statusText(cam.getStatus()));
		} else {
			// The count is turned into text first, because setText with a bare int would be taken
			// as a resource id.
			holder.txt_info.setText(String.valueOf(cam.getSum()));
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_name;
		public TextView txt_did;
		public TextView txt_info;
	}
}
