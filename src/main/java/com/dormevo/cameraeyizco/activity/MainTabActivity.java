/*
 * Runs the app's four-tab main screen: each bottom-bar click swaps a new fragment into
 * R.id.container and restyles the radio buttons, labels, title and action-bar menus to match.
 * onCreate starts BridgeService, loads the camera list on a worker thread and downloads three
 * images in the background. A permission-guarded receiver turns "alarmlook" broadcasts into JSON,
 * which myHandler uses to open AlarmLookActivity. The static nShowTab lets other code choose the
 * tab that onResume restores. Two back presses within three seconds send the app to the home
 * screen, and onDestroy or the exit dialogs release cameras, native libraries and notifications.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.fragment.AlarmEventFragment;
import com.dormevo.cameraeyizco.fragment.HomeFragment;
import com.dormevo.cameraeyizco.fragment.PersonalFragment;
import com.dormevo.cameraeyizco.fragment.RecodeEventFragment;
import com.dormevo.cameraeyizco.utils.Utils;

import hsl.p2pipcam.nativecaller.CameraSdk;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity implements View.OnClickListener{
	private HomeFragment home;
	private RadioButton radio0, radio1, radio3, radio2;
	private TextView radio0_txt, radio1_txt, radio2_txt, radio3_txt, title;
	private ActionBar actionBar;
	/**
	 * Tab index 0 to 3, read by setSelectCurItem; it is static so setShowTabFrame can set it
	 * before this activity resumes. Only the value 2 makes onResume reselect a tab.
	 */
	public static int nShowTab = 0;
	/** Held by this app alone (manifest, signature level): no other app's broadcast reaches its alarm screens. */
	public static final String ALARM_PERMISSION = "com.dormevo.cameraeyizco.permission.ALARM";
	/**
	 * Created in registerBroadCast and unregistered in onDestroy, so the two calls must stay
	 * paired.
	 */
	private MyTabBroadCast TabBroadCast;
	/**
	 * Stops and then starts BridgeService, so the service goes through a fresh start.
	 */
	private Runnable ServerRunnable = new Runnable()
	{
		@Override
		public void run() {
			Intent intent = new Intent();
			intent.setClass(MainTabActivity.this, BridgeService.class);
			MainTabActivity.this.stopService(intent);
			MainTabActivity.this.startService(intent);
		}
	};
	/**
	 * Created without a Looper, so it is bound to the thread that builds the activity, the main
	 * thread. Message 0 restores the nShowTab tab, 1 opens the alarm screen from the JSON in
	 * msg.obj, 2 calls BridgeService.getNotification and 3 switches to the nav2 tab.
	 */
	private Handler myHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch(msg.what)
			{
				case 0:
					setSelectCurItem();
					break;
				case 1://弹出报警视图
					Intent intent = new Intent(MainTabActivity.this, AlarmLookActivity.class);
					JSONObject json = (JSONObject) msg.obj;
					// getString throws if a key is absent, and then no screen opens. Android's
					// JSONObject.put drops a key whose value is null, so a missing cameraId,
					// cameraName, cameraAlarm or cameraDate extra ends here. cameraType uses
					// optInt and falls back to 0.
					try{
						String cameraId = json.getString("cameraId");
						String cameraName = json.getString("cameraName");
						String cameraAlarm = json.getString("cameraAlarm");
						int cameraType = json.optInt("cameraType", 0);
						String cameraDate = json.getString("cameraDate");
						intent.putExtra("cameraid", cameraId);
						intent.putExtra("camera_name", cameraName);
						intent.putExtra("date", cameraDate);
						intent.putExtra("cameraAlarm", cameraAlarm);
						intent.putExtra("cameraType", cameraType);
						startActivity(intent);
					}catch (JSONException e){
						e.printStackTrace();
					}
					break;
				case 2:
					BridgeService.getNotification();
					break;
				case 3:
					setSelectItem(R.id.linear_nav2);
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tab);
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
		
		// Stores the default display's pixel size in MyApplication for use by other screens.
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		MyApplication.getInstance().screenWidth = display.getWidth();
		MyApplication.getInstance().screenHeight = display.getHeight();
		if (home == null) {
			home = new HomeFragment();
		}
		// Registers the first page under tag "tab1", the same tag setSelectItem uses for tab 0.
		replaceFragment(R.id.container,home,"tab1");

		// A repeated startService on a running service only delivers another start command, so
		// calling it on every onCreate is harmless.
		Intent intent = new Intent(this, BridgeService.class);
		startService(intent);
		radio0 = (RadioButton)findViewById(R.id.radio0);
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		
		radio0_txt = (TextView)findViewById(R.id.radio0_txt);
		radio1_txt = (TextView)findViewById(R.id.radio1_txt);
		radio2_txt = (TextView)findViewById(R.id.radio2_txt);
		radio3_txt = (TextView)findViewById(R.id.radio3_txt);
		
		findViewById(R.id.linear_nav0).setOnClickListener(this);
		findViewById(R.id.linear_nav1).setOnClickListener(this);
		findViewById(R.id.linear_nav2).setOnClickListener(this);
		findViewById(R.id.linear_nav3).setOnClickListener(this);
		
		// imageButton must be bound before any DownLoadImage task finishes, because onPostExecute
		// writes to it. Here it is assigned before the tasks below are created.
		imageButton = (ImageButton)findViewById(R.id.imageButton_id);
		findViewById(R.id.imageButton_id).setOnClickListener(this);
		
		// loadActionBar assigns title, which setSelectItem writes to, so no tab can be selected
		// before this call.
		loadActionBar();
		MyApplication.getInstance().addActivity(this);
		registerBroadCast();
		// Loads the camera list off the main thread so onCreate does not block; the activity is
		// passed in as the context.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				initCameraList();
			}
		}).start();
		
		//从网上获取图片
		new DownLoadImage("http://media.example/start_app/welcome01.jpg","welcom01").execute();
		// Each task saves its image under the given name, and whichever finishes last leaves its
		// bitmap on imageButton.
		new DownLoadImage("http://media.example/start_app/welcome02.jpg","welcom02").execute();
		new DownLoadImage("http://media.example/start_app/welcome03.jpg","welcom03").execute();
	}
	
	/**
	 * Downloads url off the main thread and returns the decoded bitmap, or null after any I/O or
	 * decode error. onPostExecute then runs on the main thread with that result, saving it under
	 * name and showing it on imageButton.
	 */
	private class DownLoadImage extends AsyncTask<Object, Object, Object>
	{
		private String url = null;
		private String name = null;
		public DownLoadImage(String url,String name){
			this.url = url;
			this.name = name;
		}
		
		@Override
		protected Object doInBackground(Object... params) {
			Bitmap tmpBitmap = null;
			try{
				// BitmapFactory.decodeStream returns null when the bytes are not a decodable
				// image.
				InputStream is = new URL(url).openStream();  
				tmpBitmap = BitmapFactory.decodeStream(is);
				is.close();
			}catch(Exception e){
				e.printStackTrace();
			}
			return tmpBitmap;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			Utils.saveBitmap((Bitmap)result, name);
			imageButton.setImageBitmap((Bitmap)result);
		}
	}

	/**
	 * The container argument is not used; R.id.container is always the target.
	 * executePendingTransactions applies the replace immediately, so the fragment is attached
	 * before the caller continues. Any exception is logged and swallowed.
	 */
	public void replaceFragment(int container, Fragment fragment,
		String tag) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.container, fragment,tag);
			ft.commit();
			fm.executePendingTransactions();
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("my", "replaceFrag error--main");
		}
	}
	
	private void initCameraList(){
		SystemValue.CamManage.initCameraList(this);
	}
	
	private void registerBroadCast(){
		TabBroadCast = new MyTabBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("freshcamera");
		filter.addAction("alarmlook");
		filter.addAction("eventreplay");
		// Passing ALARM_PERMISSION as the broadcast permission means only senders holding it reach
		// TabBroadCast. A null scheduler runs onReceive on the main thread.
		registerReceiver(TabBroadCast, filter, ALARM_PERMISSION, null);
	}
	
	@Override
	protected void onStart() {
		// onStart runs on every return to the foreground, so the null check keeps a second
		// receiver from being registered. onDestroy unregisters the receiver and clears the field.
		if (homeKeyBroadCast == null) {
			homeKeyBroadCast = new HomeKeyEventReceiver();
			registerReceiver(homeKeyBroadCast,new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1515);
		// The restore goes through myHandler, so the tab switch runs after onResume has returned.
		if(nShowTab == 2)
		{
			myHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Maps nShowTab to its nav view and selects it. For example, 2 selects linear_nav2, which
	 * shows RecodeEventFragment. Values outside 0 to 3 change nothing.
	 */
	public void setSelectCurItem()
	{
		switch(nShowTab)
		{
			case 0:
				setSelectItem(R.id.linear_nav0);
				break;
			case 1:
				setSelectItem(R.id.linear_nav1);
				break;
			case 2:
				setSelectItem(R.id.linear_nav2);
				break;
			case 3:
				setSelectItem(R.id.linear_nav3);
				break;
			default:
				break;
		}
	}

	private ImageButton imageButton;
	/**
	 * Needs a theme with an action bar, because getActionBar returns null otherwise and the calls
	 * below would fail.
	 */
	private void loadActionBar(){
		actionBar = getActionBar();
		
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		
		actionBar.getCustomView().findViewById(R.id.layout_menu_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.textView_right).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.layout_menu_right).setOnClickListener(this);
		title = (TextView)actionBar.getCustomView().findViewById(R.id.textView_title);
		
		actionBar.getCustomView().findViewById(R.id.img_add_dev).setVisibility(View.VISIBLE);
		actionBar.getCustomView().findViewById(R.id.img_search_id).setVisibility(View.GONE);
		actionBar.getCustomView().findViewById(R.id.img_cameraset_id).setVisibility(View.GONE);
		actionBar.getCustomView().findViewById(R.id.img_cameraedit_id).setVisibility(View.GONE);
		actionBar.getCustomView().findViewById(R.id.layout_menu_id).setVisibility(View.VISIBLE);
		
		actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch(v.getId()){
					case R.id.layout_menu_id:
						CameraManage.AllRefresh();
					case R.id.layout_menu_right:
						Intent intent = new Intent(MainTabActivity.this, ActivityAddDevice.class);
						startActivity(intent);
						break;
				}
			}
		});
	}
	
	/**
	 * Every click first goes through setSelectItem, which ignores ids that are not nav items, so
	 * action-bar clicks leave the tab unchanged. The switch then handles the two action-bar ids.
	 * An imageButton click matches neither step and does nothing.
	 */
	@Override
	public void onClick(View v) {
		setSelectItem(v.getId());
		switch(v.getId()){
			case R.id.layout_menu_id:
				CameraManage.AllRefresh();
				break;
			case R.id.layout_menu_right:
				Intent intent = new Intent(this, ActivitySelectDeviceType.class);
				startActivity(intent);
				break;
		}
	}

	
	/**
	 * Only stores the index; it takes effect at the next setSelectCurItem, which onResume triggers
	 * only for tab 2.
	 */
	public static void setShowTabFrame(int tabFrame){
		nShowTab = tabFrame;
	}
	
    /**
     * Each call builds a new fragment and commits without executing pending transactions, so the
     * swap happens asynchronously. It checks exactly one radio, colors that label orange and the
     * rest white, and sets the title. Only tab 0 shows the right-hand menus. For an unknown id the
     * transaction is begun but never committed, so nothing changes.
     */
    public void setSelectItem(int viewId){
    	FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
        switch (viewId){
        	case R.id.linear_nav0:
	        		 radio0.setChecked(true);
	        		 radio1.setChecked(false);
	        		 radio2.setChecked(false);
	        		 radio3.setChecked(false);
	        		 
	        		 imageButton.setVisibility(View.VISIBLE);
	        		 
	        		 Fragment fragment0 = new HomeFragment();
	        		 ft.replace(R.id.container,fragment0,"tab1");
	        		 ft.commit();
	        		 title.setText(R.string.app_tab_1);
	        		 
	        		 radio0_txt.setTextColor(Color.rgb(234, 128, 15));
	        		 radio1_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio2_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio3_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 setMenuRight(View.VISIBLE);
	                 break;
        	case R.id.linear_nav1:
	        		 radio0.setChecked(false);
	        		 radio1.setChecked(true);
	        		 radio2.setChecked(false);
	        		 radio3.setChecked(false);
	        		 
	        		 imageButton.setVisibility(View.GONE);
	        		 
	        		 Fragment fragment1 = new AlarmEventFragment();
	        		 ft.replace(R.id.container,fragment1,"tab2");
	        		 ft.commit();
	        		 title.setText(R.string.app_tab_2);
	        		 
	        		 radio1_txt.setTextColor(Color.rgb(234, 128, 15));
	        		 radio0_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio2_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio3_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 setMenuRight(View.GONE);
	        		 break;
        	 case R.id.linear_nav2:
 	        		 radio0.setChecked(false);
 	        		 radio1.setChecked(false);
 	        		 radio2.setChecked(true);
 	        		 radio3.setChecked(false);
 	        		 
 	        		 Fragment fragment2 = new RecodeEventFragment();
	        		 ft.replace(R.id.container,fragment2,"tab3");
	        		 ft.commit();
	        		 title.setText(R.string.app_tab_3);
	        		 
	        		 radio2_txt.setTextColor(Color.rgb(234, 128, 15));
	        		 radio1_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio0_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio3_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 setMenuRight(View.GONE);
	                 break;
        	 case R.id.linear_nav3:
	        		 radio0.setChecked(false);
	        		 radio1.setChecked(false);
	        		 radio2.setChecked(false);
	        		 radio3.setChecked(true);
	        		 
	        		 Fragment fragment3 = new PersonalFragment();
	        		 ft.replace(R.id.container,fragment3,"tab4");
	        		 ft.commit();
	        		 title.setText(R.string.app_tab_4);
	        		 
	        		 radio3_txt.setTextColor(Color.rgb(234, 128, 15));
	        		 radio1_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio2_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 radio0_txt.setTextColor(Color.rgb(255, 255, 255));
	        		 setMenuRight(View.GONE);
	        	 	break;
        	 default:
        		 break;
         }
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Teardown order: both receivers, then the cameras (exceptions ignored), notifications,
		// native libraries and finally application termination.
		this.unregisterReceiver(TabBroadCast);
		unregisterReceiver(homeKeyBroadCast);
		homeKeyBroadCast = null;
        try {
			SystemValue.CamManage.releaseAllCamera();
		} catch (Exception e) {
		}
        colseNotificationManager();
        NativeCaller.UnInitLib();
        NativeCaller.SearchDeviceUninit();
        MyApplication.getInstance().onTerminate();
	}
	
	
	/**
	 * "alarmlook" is forwarded as message 1 only when MyApplication reports that no
	 * AlarmLookActivity is open, so repeated alarms do not stack screens. "eventreplay" posts
	 * message 3 to show the nav2 tab, and "freshcamera" does nothing.
	 */
	private class MyTabBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("freshcamera".equals(action)){
				
			}else if("alarmlook".equals(action)){
				if(!MyApplication.getInstance().checkActivtiy(AlarmLookActivity.class))
				{
					String cameraId = intent.getStringExtra("cameraId");
					String cameraName = intent.getStringExtra("cameraName");
					String cameraDate = intent.getStringExtra("cameraDate");
					String cameraAlarm = intent.getStringExtra("cameraAlarm");
					int cameraType = intent.getIntExtra("cameraType", 0);
					JSONObject json = new JSONObject();
					try {
						json.put("cameraId", cameraId);
						json.put("cameraName", cameraName);
						json.put("cameraAlarm", cameraAlarm);
						json.put("cameraType", cameraType);
						json.put("cameraDate", cameraDate);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// onReceive already runs on the main thread, so the handler only defers the
					// launch to a later pass of the message queue.
					Message msg = new Message();
					msg.what = 1;
					msg.obj = json;
					myHandler.sendMessage(msg);
				}
			}else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)){
				final String SYSTEM_REASON = "reason";
				final String SYSTEM_HOME_KEY = "homekey";
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if(TextUtils.equals(reason, SYSTEM_HOME_KEY)){
					BridgeService.getNotification();
				}
			}else if("eventreplay".equals(action)){
				myHandler.sendEmptyMessage(3);
			}
		}
	}
	
	/**
	 * Shows or hides both action-bar menu areas together.
	 */
	private void setMenuRight(int visiable){
		actionBar.getCustomView().findViewById(R.id.layout_menu_right).setVisibility(visiable);
		actionBar.getCustomView().findViewById(R.id.layout_menu_id).setVisibility(visiable);
	}
	
	/**
	 * Cancels notification ids 1514 and 1515.
	 */
	private void colseNotificationManager(){
		NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1514);
		notificationManager.cancel(1515);
	}
	
	/**
	 * Back-press state. For example, a first press at 0 s shows a toast and schedules mCallBack
	 * for 3 s; a second press at 1 s posts mCallBack at once, which sends the app home and clears
	 * both flags. The 3 s run then finds isIsSecondBack false and only clears isIsFirstBack. With
	 * no second press, that 3 s run resets the sequence.
	 */
	private boolean isIsFirstBack = false;
	private boolean isIsSecondBack = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// The menu key opens the exit dialog and still passes the event on to default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showExitDalig(this);
			handled = super.onKeyDown(keyCode, event);
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isIsFirstBack)
			{
				isIsFirstBack = true;
				Toast.makeText(this, R.string.reclick_back_to, Toast.LENGTH_LONG).show();
				mHandler.postDelayed(mCallBack, 3000);
				handled = true;
			}else{
				isIsSecondBack = true;
				mHandler.post(mCallBack);
				handled = true;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Handles no messages; it only queues mCallBack on the main thread.
	 */
	private Handler mHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
		}
	};
	
	private Runnable mCallBack = new Runnable()
	{
		@Override
		public void run() {
			if(isIsSecondBack){
				isIsFirstBack = false;
				isIsSecondBack = false;
				homeKeyDown();
				return ;
			}else{
				isIsFirstBack = false;
				return ;
			}
		}
	};
	
	/**
	 * On OK, clears the notifications, releases every camera, uninitializes CameraSdk, stops
	 * BridgeService, finishes the activity and terminates the application. Cancel only closes the
	 * dialog.
	 */
	public void showSureDialog(Context activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle(getResources().getString(R.string.exit) + " " + getResources().getString(R.string.app_name));
		builder.setMessage(R.string.exit_chenxu_show);
		
		//设置一个按钮，并设置监听
		builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
				colseNotificationManager();
				SystemValue.CamManage.releaseAllCamera();
				CameraSdk.UnInitLib();
				Intent intent = new Intent(MainTabActivity.this, BridgeService.class);
				Log.d("NativeCaller", "stopService(intent)");
				MainTabActivity.this.stopService(intent);
				finish();
				MyApplication.getInstance().onTerminate();
			}});
		//设置另一个按钮
		builder.setNegativeButton(R.string.str_cancel, null);
		//创建并显示这个对话框
		builder.show();
	}
	
	/**
	 * Starts the launcher in a new task, leaving this activity running behind it, then calls
	 * BridgeService.getNotification.
	 */
	private void homeKeyDown(){
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
		BridgeService.getNotification();
	}
	
	/**
	 * Shows a dialog that ignores outside touches and the back key, so it closes only through its
	 * three buttons. Exit finishes the activity, which leads to onDestroy's teardown; Home goes to
	 * the launcher; Cancel dismisses the dialog.
	 */
	private void showExitDalig(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.exit_dialog_layout, null, false);
		final Dialog dgl = new Dialog(context,R.style.CenterDialog);
		dgl.setContentView(v);
		dgl.setCanceledOnTouchOutside(false);
		dgl.setCancelable(false);
		
		v.findViewById(R.id.bt_exit_ok).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dgl.dismiss();
				MainTabActivity.this.finish();
			}
		});
		
		v.findViewById(R.id.bt_home_ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dgl.dismiss();
                homeKeyDown();
			}
		});
		
		dgl.show();
		
		v.findViewById(R.id.bt_exit_cancel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dgl.dismiss();
            }
        });
		
		dgl.show();
	}
	
	/**
	 * Listens for the system's close-dialogs broadcast. The reason "homekey" posts message 2 so
	 * BridgeService.getNotification runs on the handler thread, while "recentapps" and other
	 * reasons do nothing.
	 */
	private class HomeKeyEventReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";  // home key
        String SYSTEM_HOME_KEY_LONG = "recentapps";  // long home key
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action))
            {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if(TextUtils.equals(reason, SYSTEM_HOME_KEY))
                {
                	myHandler.sendEmptyMessage(2);
                }
                else if(TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG))
                {
                
                }
            }
        }
    }
	/**
	 * Null until onStart registers it and reset to null in onDestroy, which keeps onStart's null
	 * check accurate.
	 */
	private HomeKeyEventReceiver homeKeyBroadCast;
}
