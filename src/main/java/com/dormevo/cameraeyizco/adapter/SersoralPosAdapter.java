/*
 * Lists a camera's sensors, taken from cam.getSersoralPos(), with a name, a type icon and a scan
 * button per row. Every row inflates two slots: even positions fill the first and odd ones the
 * second, and the other slot is hidden. Tapping the visible scan button passes that row's
 * SersoralPos to ScanDisposal. addAlarmSersoral and clearAllSensor change the same list the rows
 * read but do not call notifyDataSetChanged, so callers must refresh afterwards.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.SersoralPos;
import com.dormevo.cameraeyizco.camera.Camera;

import java.util.ArrayList;

public class SersoralPosAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<SersoralPos> arrayList=null;
	private ScanDisposal disposal=null;

	public SersoralPosAdapter(Context context,ScanDisposal disposal,Camera cam){
		// Keeps the list object that getSersoralPos returns, so edits made through this adapter go
		// to that object.
		arrayList=cam.getSersoralPos();
		inflater=LayoutInflater.from(context);
		this.disposal=disposal;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public interface ScanDisposal{
		public void disposalData(SersoralPos bean);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView=inflater.inflate(R.layout.alarmsersor_list_item, null);
			holder=new ViewHolder();
			holder.name1=(TextView) convertView.findViewById(R.id.txt_sersor_1_id);
			holder.name2=(TextView) convertView.findViewById(R.id.txt_sersor_2_id);
			holder.img_sensor_1_id=(ImageView) convertView.findViewById(R.id.img_sensor_1_id);
			holder.img_sensor_2_id=(ImageView) convertView.findViewById(R.id.img_sensor_2_id);
			holder.layout_sersoral_1_id=(LinearLayout) convertView.findViewById(R.id.layout_sersoral_1_id);
			holder.layout_sersoral_2_id=(LinearLayout) convertView.findViewById(R.id.layout_sersoral_2_id);
			holder.img_scan_1_id=(ImageView) convertView.findViewById(R.id.img_scan_1_id);
			holder.img_scan_2_id=(ImageView) convertView.findViewById(R.id.img_scan_2_id);
			
			// Both listeners read the position from their own button's tag, which getView sets
			// only for the visible slot.
			holder.img_scan_1_id.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String pos=(String) v.getTag();
					if(disposal!=null){
						int poss=Integer.parseInt(pos);
						if(arrayList.size()>poss){
							SersoralPos bean=arrayList.get(poss);
							if(bean!=null){
								disposal.disposalData(bean);
							}
						}
					}
				}
			});
			holder.img_scan_2_id.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					String pos=(String) v.getTag();
					if(disposal!=null){
						int poss=Integer.parseInt(pos);
						if(arrayList.size()>poss){
							SersoralPos bean=arrayList.get(poss);
							if(bean!=null){
								disposal.disposalData(bean);
							}
						}
					}
				}
			});
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		SersoralPos sersoralBean=arrayList.get(position);
		// even rows use the first slot, odd rows the second
		if(position%2==0){
			holder.name1.setText(sersoralBean.getName());
			showSensorIco(holder,sersoralBean.sensortype,0);
			holder.layout_sersoral_1_id.setVisibility(View.VISIBLE);
			holder.layout_sersoral_2_id.setVisibility(View.GONE);
			// Only the visible slot's button gets a fresh tag; the hidden button keeps the tag
			// from an earlier bind.
			holder.img_scan_1_id.setTag(String.valueOf(position));
		}else{
			holder.name2.setText(sersoralBean.getName());
			showSensorIco(holder,sersoralBean.sensortype,1);
			holder.layout_sersoral_2_id.setVisibility(View.VISIBLE);
			holder.layout_sersoral_1_id.setVisibility(View.GONE);
			holder.img_scan_2_id.setTag(String.valueOf(position));
		}
		return convertView;
	}
	private class ViewHolder{
		TextView name1;
		TextView name2;
		ImageView img_sensor_1_id;
		ImageView img_sensor_2_id;
		LinearLayout layout_sersoral_1_id;
		LinearLayout layout_sersoral_2_id;
		ImageView img_scan_1_id;
		ImageView img_scan_2_id;
	}
	/**
	 * sensortype 1 to 6 selects sensor_1 to sensor_6, and flag 0 targets the first slot while any
	 * other flag targets the second. Other types leave the icon as it was, which on a recycled
	 * view is the previous row's. Example: type 3 at an odd position sets sensor_3 on
	 * img_sensor_2_id.
	 */
	public void showSensorIco(ViewHolder holder,int sensortype,int flag){
		switch (sensortype) {
		case 1:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_1);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_1);
			}
			break;
		case 2:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_2);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_2);
			}
			break;
		case 3:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_3);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_3);
			}
			break;
		case 4:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_4);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_4);
			}
			break;
		case 5:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_5);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_5);
			}
			break;
		case 6:
			if(flag==0){
				holder.img_sensor_1_id.setBackgroundResource(R.drawable.sensor_6);
			}else{
				holder.img_sensor_2_id.setBackgroundResource(R.drawable.sensor_6);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * Ignores its position, and onLongClick returns false, so the long press is not consumed.
	 */
	private class MyOnLongListener implements View.OnLongClickListener{
		public MyOnLongListener(int position) {
		}

		@Override
		public boolean onLongClick(View v) {
			return false;
		}
		
	}
	public void addAlarmSersoral(SersoralPos sersoralBean){
		arrayList.add(sersoralBean);
	}
	public void clearAllSensor(){
		arrayList.clear();
	}
	/**
	 * Counts entries whose id equals the literal "00-00-00" exactly; a null id throws from equals.
	 * Example: with three sensors, two of them holding that id, the result is 2.
	 */
	public int countUnpairedSensors(){
		int i=0;
		for(int k=0;k<arrayList.size();k++){
			SersoralPos ser = arrayList.get(k);
			if(ser.id.equals("00-00-00")){
				i++;
			}
		}
		return i;
	}
	public ArrayList<SersoralPos> getSensorList(){
		return arrayList;
	}
	/**
	 * Returns null for an index at or past the end, while a negative index still throws from
	 * ArrayList.get.
	 */
	public SersoralPos getSensor(int index){
		return index < arrayList.size() ? arrayList.get(index) : null;
	}
}
