/*
 * Shows a device's saved pictures as list rows, newest first, and lets the user tick rows and
 * delete them. The constructor copies each AlarmImg into an Img wrapper in imgList, which drives
 * getCount and getView, while alramList is only read by initBmp. showImg toggles the tick boxes,
 * and a tick click flips that Img's flag and reports through picDisposal whether any row is still
 * ticked. delImg then removes each ticked picture from disk, from imgList and from the database.
 * showImg, setAllCheck and tick clicks refresh the list themselves, but delImg leaves the refresh
 * to its caller.
 */
package com.dormevo.cameraeyizco.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.AlarmImg;
import com.dormevo.cameraeyizco.db.DB;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LocalPictureAdapter extends BaseAdapter{
	/**
	 * Source list as passed in; only initBmp reads it, and updateAlarm replaces it without
	 * rebuilding imgList.
	 */
	private List<AlarmImg> alramList=null;
	/**
	 * Rows actually displayed, in reverse of the source order; each Img carries its own tick flag.
	 */
	private List<Img> imgList=new ArrayList<Img>();
	private LayoutInflater inflator;
	private Map<String,ArrayList<String>> childMap;
	public static ArrayList<Map<String, Object>> arrayList;
	/**
	 * One holder field shared by every getView call, so it only describes the row being bound at
	 * that moment.
	 */
	private ViewHolder holder=null;
	private int width;
	/**
	 * Becomes true once initBmp has walked the whole list, or directly through setOver.
	 */
	private boolean isOver=false;
	private boolean isDelShow=false;
	private DataBaseHelper helper = DB.helper;
	private String devDid;
	private String devName;
	private String devType;
	/**
	 * did is kept in devDid, but delImg passes each row's own did from its AlarmImg to the
	 * database instead.
	 */
	public LocalPictureAdapter(Context context,List<AlarmImg>alramlist,int wh,String name,String did) {
		inflator=(LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		alramList=alramlist;
		width=wh;
		devName=name;
		devDid=did;
		imgList.clear();
		// newest entries first
		for(int i=alramlist.size()-1;i>=0;i--){
			AlarmImg alarm=alramlist.get(i);
			String time = alarm.getTime();
			String path = alarm.getPath();
			int type=alarm.getType();
			String sname=alarm.getName();
			String Did=alarm.getDid();
			Img img=new Img(time, path,type,sname,Did);
			imgList.add(img);
		}
	}
	public void setMode(int mode){
		
	}
	public void setOver(boolean over){
		isOver=over;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the adapter, so that
	 * thread needs one. Message 1 only refreshes the list, while message 2 also sets isOver before
	 * refreshing.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				isOver=true;
				break;
			default:
				break;
			}
			notifyDataSetChanged();
		 };
	};
	
	public void initBmp(){
		// Decoding runs off the UI thread, and its results reach the list only through handler
		// messages.
		new Thread(){
			public void run() {
				int size = alramList.size();
				for(int i=0;i<size;i++){
					AlarmImg alarmImg = alramList.get(i);
					String imgAdr = alarmImg.getPath();
					// Each picture is decoded at screen size to check that it loads; the bitmap is
					// not kept, and a non-null result only posts message 1.
					Bitmap btp = Utils.getBitmap2(imgAdr, MyApplication.getInstance().screenWidth, MyApplication.getInstance().screenHeight);
					if(btp != null){
						handler.sendEmptyMessage(1);
					}
				}
				// Sent after the loop even when no picture decoded, so isOver still ends true.
				handler.sendEmptyMessage(2);
			};
		}.start();
	}
	public void  addBmp(String key,Bitmap bitmap){
		
		
		
	}
	@Override
	public int getCount() {
		return imgList.isEmpty()?0:imgList.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			
			convertView=inflator.inflate(R.layout.localpicture_listitem, null);
			holder=new ViewHolder();
			holder.img=(ImageView) convertView.findViewById(R.id.img);
			holder.img_logo_id=(ImageView) convertView.findViewById(R.id.img_logo_id);
			holder.sum=(TextView) convertView.findViewById(R.id.sum);
			holder.time=(TextView) convertView.findViewById(R.id.time);
			holder.name= (TextView) convertView.findViewById(R.id.txt_dev_name);
			holder.type=(TextView) convertView.findViewById(R.id.txt_dev_type);
			holder.sersorname=(TextView) convertView.findViewById(R.id.txt_s_name_id);
			holder.check=(ImageView) convertView.findViewById(R.id.imageView_check);
			holder.layout_alarmbk_id=(LinearLayout) convertView.findViewById(R.id.layout_alarmbk_id);
			holder.layout_ck_id=(LinearLayout) convertView.findViewById(R.id.layout_ck_id);
			holder.linearLayout3=(LinearLayout) convertView.findViewById(R.id.linearLayout3);
			holder.check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is the position string set on each bind, so a recycled view reports
					// the row it shows now, not the one it was created for.
					String pos=(String) v.getTag();
					int poss=Integer.parseInt(pos);
					if(imgList.size()>poss){
						Img bean=imgList.get(poss);
						bean.setCheck(!bean.getCheck());
						// bshow ends true when any row is ticked: a newly ticked row settles it at
						// once, and an unticked one needs a scan of the rest. Example: with rows 1
						// and 3 ticked, unticking 3 makes the scan find 1, so bshow stays true.
						boolean bshow=false;
						if(!bean.getCheck()){
							for(int i=0;i<imgList.size();i++){
								Img img=imgList.get(i);
								if(img.getCheck()){
									bshow=true;
									break;
								}
							}
						}else{
							bshow=true;
						}
						if(picDisposal!=null)
							picDisposal.disposalData(bshow);
						notifyDataSetChanged();
					}
				}
			});
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		// Reset on every bind so the image fills its frame whatever layout params the recycled
		// view carried.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
		holder.img.setLayoutParams(lp);
		holder.img.setTag(String.valueOf(position));
		holder.check.setTag(String.valueOf(position));
		// A position at or past the end of imgList leaves the view as it was.
		if(imgList.size()>position){
			Img img=imgList.get(position);
			String time=img.getTime();
			String imageAdr=img.getPath();
			String sname=img.getName();
			int type=img.getType();
				holder.time.setText(time);
				holder.sersorname.setText("-"+sname);
				// Each type code picks a label, an icon and whether linearLayout3 shows. Codes not
				// listed leave those views as the recycled row had them, and type 36 sets a label
				// but no icon.
				if(type==0){
					holder.type.setText(R.string.local_picture);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_img);
					holder.linearLayout3.setVisibility(View.GONE);
				}else if(type==4100){
					holder.type.setText(R.string.alerm_normal);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_nomal);
					holder.linearLayout3.setVisibility(View.VISIBLE);
				}else if(type==4101){
					holder.type.setText(R.string.alerm_low_power);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_lowpow);
					holder.linearLayout3.setVisibility(View.VISIBLE);
				}else if(type==4102){
					holder.type.setText(R.string.alerm_anti_open);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_anti_open);
					holder.linearLayout3.setVisibility(View.VISIBLE);
				}else if(type==4099){
					holder.type.setText(R.string.alerm_sos);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_sos);
					holder.linearLayout3.setVisibility(View.VISIBLE);
				}else if(type==33){
					holder.type.setText(R.string.alerm_motion_alarm);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_gpio);
					holder.linearLayout3.setVisibility(View.GONE);
				}else if(type==32){
					holder.type.setText(R.string.alerm_motion_alarm);
					holder.img_logo_id.setBackgroundResource(R.drawable.alarm_move);
					holder.linearLayout3.setVisibility(View.GONE);
				}else if(type==36){
					holder.type.setText(R.string.alerm_audio_alarm);
					holder.linearLayout3.setVisibility(View.GONE);
				}
				holder.name.setText(devName);
				// In tick mode each box is drawn from the Img's own flag, so ticks survive
				// scrolling and view recycling.
				if(isDelShow){
					holder.check.setVisibility(View.VISIBLE);
					holder.layout_ck_id.setVisibility(View.VISIBLE);
					if(img.getCheck()){
						holder.check.setBackgroundResource(R.drawable.alarmevent_on);
					}else{
						holder.check.setBackgroundResource(R.drawable.alarmevent_off);
					}
				}else{
					holder.check.setVisibility(View.GONE);
					holder.layout_ck_id.setVisibility(View.GONE);
				}
		}
		
		return convertView;
		}

	/**
	 * Told after each tick click whether at least one row is still ticked.
	 */
	public interface PicDisposal{
		public void disposalData(boolean bshow);
	}
	public PicDisposal picDisposal=null;
	
	private class ViewHolder{
		ImageView img;
		ImageView img_logo_id;
		TextView time;
		TextView sum;
		TextView type;
		TextView name;
		TextView sersorname;
		ImageView check;
		LinearLayout layout_alarmbk_id;
		LinearLayout layout_ck_id;
		ProgressBar pBar;
		LinearLayout linearLayout3;
	}
	/**
	 * Takes the first ticked Img again and again until none remain; each pass removes one entry,
	 * so the loop runs once per tick. Callers must call notifyDataSetChanged afterwards.
	 */
	public void delImg(){
		while(true){
			Img img=find();
			if(img==null) 
				return;
			if(img!=null && img.getCheck()){
				File imgFile = new File(img.getPath());
				// The file is deleted only when the path names an existing regular file, but the
				// row and database entry are removed either way.
				if(imgFile!=null && imgFile.isFile() && imgFile.exists()){
					imgFile.delete(); //删除单个文件
				}
				imgList.remove(img);
				// Passes the row's own did and path, with an empty third argument.
				delVideoOrPictureFromDB(img.getDid(),img.getPath());
			}
		}
	}
	public void delVideoOrPictureFromDB(String strDID, String filepath) {
		helper.deleteVideoOrPicture(strDID, filepath, "");
	}

	/**
	 * pos indexes imgList, so it counts from the newest entry rather than in alramList order.
	 */
	public String getAlarmPath(int pos){
		return imgList.get(pos).getPath();
	}
	/**
	 * Row model; bCheck starts false for each new Img, so building the adapter starts with nothing
	 * ticked.
	 */
	class Img{
		private String path;
		private String time;
		private boolean bCheck;
		private String name;
		private int type;
		private String did;
		public Img(String time,String path,int type,String name,String did){
			this.time=time;
			this.path=path;
			this.bCheck=false;
			this.type=type;
			this.name=name;
			this.did=did;
		}
		public String getTime(){return time;}
		public String getPath(){return path;}
		public String getName(){return name;}
		public void setCheck(boolean bCheck){this.bCheck=bCheck;}
		public boolean getCheck(){return bCheck;}
		public int getType(){return type;};
		public String getDid(){return did;}
	}
	/**
	 * Stores the lowest byte first. Example: 0x01020304 gives {0x04,0x03,0x02,0x01}; the signed
	 * shift also works for negative numbers, since all four bytes are taken.
	 */
	public static byte[] intToByte(int number) {
		int temp = number;
		byte[] b = new byte[4];
		for (int i = 0; i < b.length; i++) {
			// 将最低位保存在最低位
			b[i] = new Integer(temp & 0xff).byteValue();
			// 向右移8位
			temp = temp >> 8;
		}
		return b;
	}
	/**
	 * Reverses intToByte by reading b[0] as the lowest byte, and needs at least four bytes.
	 * Masking with 0xff stops negative bytes from sign-extending. Example: {0x04,0x03,0x02,0x01}
	 * gives 0x01020304.
	 */
	public static int byteToInt(byte[] b) {
		int s = 0;
		int s0 = b[0] & 0xff;// 最低位
		int s1 = b[1] & 0xff;
		int s2 = b[2] & 0xff;
		int s3 = b[3] & 0xff;
		s3 <<= 24;
		s2 <<= 16;
		s1 <<= 8;
		s = s0 | s1 | s2 | s3;
		return s;
	}
	/**
	 * Works on the text after the last "/", or on the whole path if there is none. Characters 0–9
	 * give the date, 11–12 the hour and 14–15 the minute, and the seconds are fixed at "00". A
	 * name shorter than 16 characters throws StringIndexOutOfBoundsException.
	 */
	public String getTimeFromPath(String path){
		// file name starts with yyyy-MM-dd_HH-mm
		String fileName = path.substring(path.lastIndexOf("/") + 1);
		return fileName.substring(0, 10) + " " + fileName.substring(11, 13) + ":" + fileName.substring(14, 16) + ":" +"00";
	}
	/**
	 * Toggles tick mode; ticks are kept while the boxes are hidden.
	 */
	public void showImg(){
		isDelShow=!isDelShow;
		notifyDataSetChanged();
	}
	public boolean isDelShow(){
		return isDelShow;
	}
	/**
	 * Sets every row's flag at once; picDisposal is not told of the change.
	 */
	public void setAllCheck(boolean bchecked){
		for(int i=0;i<imgList.size();i++){
			Img img=imgList.get(i);
			if(img!=null){
				img.setCheck(bchecked);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Returns the first ticked row or null; delImg relies on the null to stop.
	 */
	private Img find(){
		for(int i=0;i<imgList.size();i++){
			Img img=imgList.get(i);
			if(img!=null &&img.getCheck()){
				return img;
			}
		}
		return null;
	}
	/**
	 * Only replaces the list that initBmp reads; the displayed rows stay the same.
	 */
	public void updateAlarm(List<AlarmImg> list){
		alramList=list;
	}
	public void updateChild(Map<String,ArrayList<String>> list){
		childMap=list;
	}
}
