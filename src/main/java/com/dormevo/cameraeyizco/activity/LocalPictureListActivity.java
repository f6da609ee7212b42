/*
 * Lists the stored pictures for one device, named by the cameraid extra, twenty per page, with
 * paging buttons and a multi-select delete mode. initData queries all picture rows for the device,
 * copies one page into AlarmList and binds a fresh LocalPictureAdapter to the list. showPage then
 * writes the current and total page numbers. Deletion runs in two handler steps: message 0 starts
 * the adapter's delete on a background task, and its completion sends message 1, which returns to
 * page 0, reloads and restores the edit-mode controls. Tapping an item opens
 * ShowLocalPictureActivity for that picture's path.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.adapter.LocalPictureAdapter;
import com.dormevo.cameraeyizco.bean.AlarmImg;
import com.dormevo.cameraeyizco.camera.DelMenuSetListener;
import com.dormevo.cameraeyizco.db.DB;
import com.dormevo.cameraeyizco.db.DataBaseHelper;
import com.dormevo.cameraeyizco.utils.DialogCreator;

import java.util.ArrayList;
import java.util.List;

public class LocalPictureListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
																	  View.OnClickListener,
																	  LocalPictureAdapter.PicDisposal,
																	  DelMenuSetListener{
	private LinearLayout layout_alarm_edit;
	private LinearLayout layout_alarm_ok;
	private LinearLayout layout_alarm_cancel;
	private TextView     txt_alarm_ok;
	private TextView     txt_alarm_cancel;
	private TextView 	 txt_alarmnum_id;

	private ListView mListView;	
	private LocalPictureAdapter mAdapter;
	private DataBaseHelper helper;
    private TextView tvNoPicture;
	/**
	 * Shorter of the display's width and height, set once in onCreate and reused by initData for
	 * every adapter it builds.
	 */
	private int shortSide;
	private List<AlarmImg> AlarmList;
	List<AlarmImg> tempList = new ArrayList<AlarmImg>();
	private String cameraName;
	private String strDID;
	private TextView bt_up_id;
	private TextView bt_down_id;
	/**
	 * False until the first onStart, so the page just loaded in onCreate is not queried again at
	 * once; later starts, such as returning from ShowLocalPictureActivity, reload the current
	 * page.
	 */
	private boolean isFirstStart = false;
	/**
	 * Zero-based current page; the up and down buttons keep it between 0 and the page count minus
	 * one.
	 */
	private int nPageIndex = 0;
	private int nPageSize = 20;
	/**
	 * Row count of the latest query for this device, taken before paging or any row is skipped;
	 * showPage and the down button derive the page count from it.
	 */
	private int nPictureCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getDataFromOther();
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		if(width > height){
			shortSide = height;
		}else{
			shortSide = width;
		}
		setContentView(R.layout.local_picture);
		loadActionBar(cameraName);
		setMenuRightVisible(4, View.VISIBLE);
		helper = DB.helper;
		AlarmList = new ArrayList<AlarmImg>();
		findView();
		
		// Loads only when hasSdcard() is true; otherwise AlarmList stays empty and the counter
		// reads 0/0.
		if(hasSdcard()){
			initData(nPageIndex);
		}
		// Thumbnails are sized from the shorter screen side: a 1080x1920 display gives
		// shortSide = 1080 and passes 216 to the adapter.
		mAdapter = new LocalPictureAdapter(this, AlarmList, shortSide/5,cameraName,strDID);
		mAdapter.setMode(1);
		mAdapter.picDisposal = this;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		
		bt_up_id = (TextView) findViewById(R.id.bt_up_id);
		bt_up_id.setOnClickListener(this);			
		bt_down_id = (TextView) findViewById(R.id.bt_down_id);
		bt_down_id.setOnClickListener(this);
		mAdapter.notifyDataSetChanged();	
		showPage();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainTabActivity.setShowTabFrame(1);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
			
		if(isFirstStart){
			if(hasSdcard()){
				initData(nPageIndex);
			}
			mAdapter.updateAlarm(AlarmList);
		}else{
			isFirstStart = true;
		}
		// An empty list hides the ListView and shows the no-picture text instead.
		if(AlarmList.size() > 0){
			tvNoPicture.setVisibility(View.GONE);
		}else{
			mListView.setVisibility(View.GONE);
			tvNoPicture.setVisibility(View.VISIBLE);
		}
	}
	
    private void findView(){
    	mListView  = (ListView) findViewById(R.id.localpic_listview);
    	tvNoPicture = (TextView) findViewById(R.id.localpic_tv_nopic);
		layout_alarm_edit = (LinearLayout) findViewById(R.id.layout_alarm_edit);
		layout_alarm_ok = (LinearLayout) findViewById(R.id.layout_alarm_ok);
		layout_alarm_cancel = (LinearLayout) findViewById(R.id.layout_alarm_cancel);
		txt_alarm_ok = (TextView) findViewById(R.id.txt_alarm_ok);
		txt_alarm_cancel = (TextView) findViewById(R.id.txt_alarm_cancel);
		txt_alarmnum_id =  (TextView) findViewById(R.id.txt_alarmnum_id);
		
		layout_alarm_ok.setOnClickListener(this);
		layout_alarm_cancel.setOnClickListener(this);
		txt_alarm_ok.setOnClickListener(this);
		txt_alarm_cancel.setOnClickListener(this);
    }

	private void getDataFromOther() {
    	Intent intent = getIntent();
    	strDID = intent.getStringExtra("cameraid");
    	cameraName = intent.getStringExtra("camera_name");
    }
    
    private void initData(int nIndex) {
    	// Cleared before the early returns, so tempList never carries rows over from an earlier
    	// load.
    	tempList.clear();
    	if(nIndex < 0){
    		return;
    	}
    	
    	if(strDID.equals(""))return;
    	// Cleared only after the early checks, so a negative index returns with the previous page
    	// still in AlarmList.
    	AlarmList.clear();
    	Cursor cursor = helper.queryAllPicture(strDID);
    	nPictureCount = cursor.getCount();
    	// A zero count returns before moveToLast, leaving AlarmList empty and nPictureCount at 0,
    	// which showPage shows as "0/0".
    	if(nPictureCount == 0)return;
    	// counts the rows taken from the page start; reading stops once it passes the page end
    	int nIndexBegin = nPageSize*nIndex;
    	int i = 0;
    	// The cursor is read from its last row backwards. For page 1 with size 20, i skips rows 1
    	// to 20 from the end, rows 21 to 40 are taken while nIndexBegin goes from 20 to 39, and
    	// row 41 breaks. A row dropped by the path check still uses one of the twenty slots,
    	// because nIndexBegin is advanced before that check.
    	cursor.moveToLast();
    	do{
    		i++;
    		if(i <= nPageSize*nIndex){
    			continue;
    		}else if(nIndexBegin++ >= nPageSize*(nIndex + 1)){
    			break;
    		}
    		String imgpath = cursor.getString(cursor.getColumnIndex("filepath")); 
        	if(imgpath.equals("")){
        		continue;
            }
            // A row whose columns cannot be read is dropped without notice and still counts toward
            // the page's twenty.
            try{   	
	         	String createtime = cursor.getString(cursor.getColumnIndex("createtime"));
	         	String alramType = cursor.getString(cursor.getColumnIndex("type"));
	         	String sersorName = cursor.getString(cursor.getColumnIndex("sersorname"));
	         	AlarmImg img = new AlarmImg(createtime, imgpath, alramType, sersorName, strDID);
	         	tempList.add(img);
            }catch(Exception e){
            	
            }

		}while(cursor.moveToPrevious());

		if (cursor != null) {
			cursor.close();
		}
		// tempList holds the page from the cursor's end backwards; copying it in reverse puts
		// AlarmList back in the cursor's forward order.
		if (!tempList.isEmpty()) {
			for (int j = tempList.size() - 1; j >= 0; j--) {
				AlarmImg alarmImg = tempList.get(j);
				AlarmList.add(alarmImg);
			}
		}
		// Each load builds and binds a new adapter, replacing the one from onCreate, so later
		// calls through mAdapter reach the adapter bound here.
		mAdapter = new LocalPictureAdapter(this, AlarmList, shortSide/5,cameraName,strDID);
		mAdapter.setMode(1);
		mAdapter.picDisposal = this;
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mAdapter.notifyDataSetChanged();	
    }
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(this, ShowLocalPictureActivity.class);
		mIntent.putExtra("did", strDID);
		String path = mAdapter.getAlarmPath(position);
		mIntent.putExtra("path", path);
		mIntent.putExtra("position", position);
		mIntent.putExtra("camera_name", cameraName);
		// On return, onStart reloads the current page, because isFirstStart is already true by
		// then.
		startActivityForResult(mIntent, 1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
	          break;
	    // showImg toggles the adapter's delete mode; isDelShow then decides whether the select-all
	    // and cancel texts or the paging buttons are shown.
	    case R.id.img_alarmpicdel_id:
	    	mAdapter.showImg();
	    	if(mAdapter.isDelShow()){
	    		txt_alarm_ok.setVisibility(View.VISIBLE);
	    		txt_alarm_cancel.setVisibility(View.VISIBLE);
	    		bt_up_id.setVisibility(View.GONE);
	    		bt_down_id.setVisibility(View.GONE);
			}else{
				txt_alarm_ok.setVisibility(View.GONE);
	    		txt_alarm_cancel.setVisibility(View.GONE);
	    		bt_up_id.setVisibility(View.VISIBLE);
	    		bt_down_id.setVisibility(View.VISIBLE);
			}
	    	break;
	    case R.id.img_alarmpicokdel_id:
	    	DialogCreator.createShowDialog(this, false, getResources().getString(R.string.del_event_title));
			// Confirmation comes back through this activity's DelMenuSetListener callback,
			// onReMoveCameraAlarmImg, which starts the delete.
			DialogCreator.setDelListener(this);
	    	break;
		case R.id.txt_alarm_ok:
		case R.id.layout_alarm_ok:
			// Checking all shows menu item 5 and clearing all shows item 4, the same pairing
			// disposalData uses for some checked versus none checked.
			mAdapter.setAllCheck(true);
			setMenuRightVisible(5, View.VISIBLE);
		
	    	break;
		case R.id.txt_alarm_cancel:
		case R.id.layout_alarm_cancel:
			mAdapter.setAllCheck(false);
			setMenuRightVisible(4, View.VISIBLE);
		
	    	break;
		case R.id.bt_up_id:
			// Page 0 is the lower bound; stepping back reloads that page and refreshes the
			// counter.
			if(nPageIndex > 0){
				nPageIndex--;
				int nMax = nPictureCount / nPageSize + (nPictureCount % nPageSize == 0 ? 0 : 1);
		    	initData(nPageIndex);
		    	showPage();
			}
	         break;
		case R.id.bt_down_id:
			// nPageCount is the number of pages. The 20 equals the page size in nPageSize. With 45
			// rows it is 3, so the index stops at 2.
			int nPageCount = nPictureCount / 20 + (nPictureCount % 20 == 0 ? 0 : 1);

			if(nPageIndex + 1 < nPageCount){
				nPageIndex++;
		    	initData(nPageIndex);
		    	showPage();
			}
		     break;
        }
	}
	
	private void showPage(){

		if(nPictureCount > 0){
			// Ceiling division: 45 rows at 20 per page gives 2 + 1 = 3 pages, so page index 0
			// shows as 1/3.
			int nMax = nPictureCount / nPageSize + (nPictureCount % nPageSize == 0 ? 0 : 1);
			txt_alarmnum_id.setText(String.valueOf(nPageIndex + 1) + "/" + nMax);
		}else{
			txt_alarmnum_id.setText("0/0");
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With mAdapter null, both handler cases skip their work if a message arrives after
		// destruction.
		mAdapter = null;
	}

	@Override
	public void disposalData(boolean anyChecked) {
		if(anyChecked){
			setMenuRightVisible(5, View.VISIBLE);
		}else{
			setMenuRightVisible(4, View.VISIBLE);
		}
	}
	
	@Override
	public void onReMoveCameraAlarmImg(String did) {
		// Message 0 leads to delImg, which runs the adapter's delete off the main thread.
		myHandler.sendEmptyMessage(0);
		setMenuRightVisible(4, View.VISIBLE);

	}
	
	private void delImg() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Runs on a background thread; onPostExecute then sends message 1 from the main
				// thread.
				mAdapter.delImg();							
				return null;
			}
			@Override
			protected void onPostExecute(Void result){
				myHandler.sendEmptyMessage(1);
			}
		}
		.execute();
	}
	
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				if (mAdapter != null) {
					delImg();
				}
				break;
			case 1:
				if (mAdapter != null) {
					// After a delete the view always returns to page 0, since the page shown
					// before may no longer exist once rows are removed.
					nPageIndex = 0;
					initData(nPageIndex);
					mAdapter.notifyDataSetChanged();
					showPage();
					// Same visibility rule as the delete-mode toggle in onClick, so the controls
					// match the adapter's mode after the reload.
					if (mAdapter.isDelShow()) {
						txt_alarm_cancel.setVisibility(View.VISIBLE);
						txt_alarm_ok.setVisibility(View.VISIBLE);
						bt_up_id.setVisibility(View.GONE);
						bt_down_id.setVisibility(View.GONE);
					} else {
						txt_alarm_cancel.setVisibility(View.GONE);
						txt_alarm_ok.setVisibility(View.GONE);
						bt_up_id.setVisibility(View.VISIBLE);
						bt_down_id.setVisibility(View.VISIBLE);
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
