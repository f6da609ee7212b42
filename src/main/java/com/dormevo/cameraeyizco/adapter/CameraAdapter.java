/*
 * Binds each Camera in the given list to a recycled row and reports taps back through
 * CameraDisposal with a state code. Listeners are created once per inflated row and look up their
 * camera at click time from the position tag on the view, so they stay correct after recycling. A
 * thumbnail is loaded from SystemValue.CamManage the first time a row is shown and then cached on
 * the Camera itself. The list is held by reference, so the owner must call notifyDataSetChanged
 * after changing it.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.config.SystemValue;

import java.util.List;

/**
 * Rows of the shared camera list: thumbnail, name, status and work mode. A tap hands the camera
 * on with state 1, a long press with 0, the refresh button with 2 and the sensor button with 3.
 */
public class CameraAdapter extends BaseAdapter {
	private List<Camera> camera = null;
	private Context cxt;
	/**
	 * When this is null, every tap is ignored.
	 */
	private CameraDisposal disposal = null;

	public CameraAdapter(Context context, List<Camera> cam, CameraDisposal disposal) {
		this.cxt = context;
		this.camera = cam;
		this.disposal = disposal;
	}

	public interface CameraDisposal {
		public void disposalData(int state, Camera camera);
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
			// The row is inflated with a null parent, so the layout params on the XML root are not
			// applied.
			convertView = LayoutInflater.from(cxt).inflate(R.layout.camera_list_item, null);
			holder.img_cam_icon = (ImageView) convertView.findViewById(R.id.camera_item_icon);
			holder.txt_cam_name = (TextView) convertView.findViewById(R.id.camera_item_name);
			holder.txt_cam_status = (TextView) convertView.findViewById(R.id.camera_item_status);
			holder.img_cam_mode = (ImageView) convertView.findViewById(R.id.camera_item_mode);
			convertView.setOnClickListener(new Click(1));
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					send(0, v);
					return true;
				}
			});
			convertView.findViewById(R.id.camera_item_refresh).setOnClickListener(new Click(2));
			convertView.findViewById(R.id.camera_item_sensor).setOnClickListener(new Click(3));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The position is kept on the row's views, because their listeners stay through recycling.
		convertView.setTag(R.id.camera_item_name, position);
		convertView.findViewById(R.id.camera_item_refresh).setTag(R.id.camera_item_name, position);
		convertView.findViewById(R.id.camera_item_sensor).setTag(R.id.camera_item_name, position);

		Camera cam = camera.get(position);
		Bitmap bmp = cam.getBmp();
		// Only a null bitmap triggers a load, so a camera with no first picture is asked again on
		// every bind.
		if (bmp == null) {
			bmp = SystemValue.CamManage.getCameraFirstPic(cam);
			cam.setBmp(bmp);
		}
		if (bmp != null) {
			holder.img_cam_icon.setImageBitmap(bmp);
		} else {
			holder.img_cam_icon.setImageResource(R.drawable.ic_launcher);
		}
		holder.txt_cam_name.setText(cam.getName());
		holder.txt_cam_status.setText(statusText(cam.getStatus()));
		// Work modes 3 and 4 share one icon and mode 1 has its own. Every other value, 0 included,
		// gets the last icon.
		if (cam.workmode == 3 || cam.workmode == 4) {
			holder.img_cam_mode.setImageResource(R.drawable.img_yinsi_yuan);
		} else if (cam.workmode == 1) {
			holder.img_cam_mode.setImageResource(R.drawable.bufang);
		} else {
			holder.img_cam_mode.setImageResource(R.drawable.cefang);
		}
		return convertView;
	}

	/**
	 * The status words HomeFragment uses for the same codes.
	 */
	static int statusText(int status) {
		// Package-private so that RecordCameraAdapter shows the same words. Code 1 and
		// CONNECT_ERRER map to the same text, and any code not listed reads as disconnected.
		switch (status) {
		case CameraErrorInfo.CAMERA_ERROR_CONNECTING:
			return R.string.pp_status_connecting;
		case 1:
		case CameraErrorInfo.CAMERA_ERROR_CONNECT_ERRER:
			return R.string.pp_status_connect_log_errer;
		case 5:
			return R.string.pp_status_invalid_id;
		case CameraErrorInfo.CAMERA_ERROR_ON_LINE:
			return R.string.pp_status_online;
		default:
			return R.string.pp_status_disconnect;
		}
	}

	private void send(int state, View v) {
		// getView sets this tag on every bind. The size check drops taps on a row whose camera was
		// removed before the list was redrawn.
		int pos = (Integer) v.getTag(R.id.camera_item_name);
		if (disposal != null && pos < camera.size()) {
			disposal.disposalData(state, camera.get(pos));
		}
	}

	/**
	 * One instance per view, with its state fixed when the row is inflated.
	 */
	private class Click implements View.OnClickListener {
		private int state;

		Click(int state) {
			this.state = state;
		}

		@Override
		public void onClick(View v) {
			send(state, v);
		}
	}

	private class ViewHolder {
		public ImageView img_cam_icon;
		public TextView txt_cam_name;
		public TextView txt_cam_status;
		public ImageView img_cam_mode;
	}
}
