/*
 * Lists cameras found by a search, each row showing name, did and address text plus a check icon
 * drawn from the Camera's own isChecked. Tapping the icon hands that Camera to the CameraDisposal
 * callback. The adapter never changes the checked state itself, so the callback must update the
 * Camera and refresh the list before the icon changes.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;

import java.util.List;

public class SearchCameraAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<Camera> camera = null;
	private Context cxt;
	private CameraDisposal disposal=null;
	public SearchCameraAdapter(Context context,List<Camera> cam,CameraDisposal disposal) {
		this.cxt=context;
		mInflater = LayoutInflater.from(cxt);
		this.camera=cam;
		this.disposal=disposal;
	}

	public interface CameraDisposal{
		public void disposalData(Camera bean);
	}
	@Override
	public int getCount() {
		// The list must not be null here; the null check in getView only runs after this call.
		return camera.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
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
			convertView = LayoutInflater.from(cxt).inflate(R.layout.adapter_list_searchcamera_item, null);
			holder.txt_cam_name_id = (TextView) convertView.findViewById(R.id.txt_cam_name_id);
			holder.txt_cam_did_id = (TextView) convertView.findViewById(R.id.txt_cam_did_id);
			holder.txt_cam_ip_id = (TextView) convertView.findViewById(R.id.txt_cam_ip_id);
			holder.img_cam_check_id = (ImageView) convertView.findViewById(R.id.img_cam_check_id);
			holder.img_cam_check_id.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag holds the row position and is set again on every bind, so a recycled
					// icon points at its current row.
					String pos=(String) v.getTag();
					if(disposal!=null){
						int poss=Integer.parseInt(pos);
						if(camera.size()>poss){
							Camera bean=camera.get(poss);
							if(bean!=null){
								disposal.disposalData(bean);
							}
						}
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set before the empty-list return, so the tag matches the bound position even when no
		// text is filled in.
		holder.img_cam_check_id.setTag(String.valueOf(position));
		if (camera == null || camera.size() == 0)
			return convertView;
		holder.txt_cam_name_id.setText(camera.get(position).getName());
		holder.txt_cam_did_id.setText(camera.get(position).getDid());
		holder.txt_cam_ip_id.setText(camera.get(position).getPip());
		holder.img_cam_check_id.setBackgroundResource(camera.get(position).isChecked()?R.drawable.camera_checked:R.drawable.camera_check);
		return convertView;
	}

	private class ViewHolder {
		public TextView txt_cam_name_id;
		public TextView txt_cam_did_id;
		public TextView txt_cam_ip_id;
		public ImageView img_cam_check_id;
	}
}
