/*
 * Lets the user choose alarm days and a start and end time for the current camera. Each day choice
 * is stored immediately as a boolean preference under the keys "day0" to "day7". Indexes 0 to 6
 * follow the order of the weeks array starting from Sunday, and 7 means every day. initView loads
 * the checkboxes from those keys. setcheck writes them back on each click, and setSelectData
 * rebuilds the summary text from the stored values when the day panel closes. The start and end
 * times are shown only in text views and get fixed seconds appended.
 */
package com.dormevo.cameraeyizco.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.utils.DateTimePickUtils;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;

import java.util.Calendar;

public class SetActivityDeviceAlarm extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout layout_day_select_id;
	private RelativeLayout relatout_day_id,relatout_st_id,relatout_et_id,relatout_day_item;
	private CheckBox checkbox_day0_id,checkbox_day1_id,checkbox_day2_id,checkbox_day3_id,checkbox_day4_id,checkbox_day5_id,checkbox_day6_id,checkbox_everyday_id;
	private TextView txt_st_id,txt_et_id,txt_day_id;
	private Camera cam = null;
	private boolean successFlag;

	private int tabIndex;
	private long userId;

	private final int ALARM = 100;
	private final int TIMEOUT = 60 * 100;
	
	/**
	 * Each index matches the preference key suffix, so weeks[i] labels "day"+i; index 7 is the
	 * every-day label.
	 */
	private String[] weeks = {"每周日","每周一","每周二","每周三","每周四","每周五","每周六","每天"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_device_alarm_item);
        // Requires the launching intent to carry extras with a "title" string; if there are no
        // extras, getExtras() returns null and this line throws.
        loadActionBar(getIntent().getExtras().getString("title"));
        setMenuRightVisible(3, View.VISIBLE);
        initData();
        initView();
    }
	private void initView() {
		relatout_day_id = (RelativeLayout) this.findViewById(R.id.relatout_day_id);
		relatout_st_id = (RelativeLayout) this.findViewById(R.id.relatout_st_id);
		relatout_et_id = (RelativeLayout) this.findViewById(R.id.relatout_et_id);
		relatout_day_item = (RelativeLayout) this.findViewById(R.id.relatout_day_item);
		
		layout_day_select_id = (LinearLayout) this.findViewById(R.id.layout_day_select_id);
		
		txt_day_id = (TextView) this.findViewById(R.id.txt_day_id);
		txt_et_id = (TextView) this.findViewById(R.id.txt_et_id);
		txt_st_id = (TextView) this.findViewById(R.id.txt_st_id);
		
		checkbox_day0_id = (CheckBox) this.findViewById(R.id.checkbox_day0_id);
		checkbox_day1_id = (CheckBox) this.findViewById(R.id.checkbox_day1_id);
		checkbox_day2_id = (CheckBox) this.findViewById(R.id.checkbox_day2_id);
		checkbox_day3_id = (CheckBox) this.findViewById(R.id.checkbox_day3_id);
		checkbox_day4_id = (CheckBox) this.findViewById(R.id.checkbox_day4_id);
		checkbox_day5_id = (CheckBox) this.findViewById(R.id.checkbox_day5_id);
		checkbox_day6_id = (CheckBox) this.findViewById(R.id.checkbox_day6_id);
		checkbox_everyday_id = (CheckBox) this.findViewById(R.id.checkbox_everyday_id);
		checkbox_everyday_id.setOnClickListener(this);
		checkbox_day0_id.setOnClickListener(this);
		checkbox_day1_id.setOnClickListener(this);
		checkbox_day2_id.setOnClickListener(this);
		checkbox_day3_id.setOnClickListener(this);
		checkbox_day4_id.setOnClickListener(this);
		checkbox_day5_id.setOnClickListener(this);
		checkbox_day6_id.setOnClickListener(this);
		
		
		relatout_day_id.setOnClickListener(this);
		relatout_st_id.setOnClickListener(this);
		relatout_et_id.setOnClickListener(this);
		relatout_day_item.setOnClickListener(this);
		layout_day_select_id.setOnClickListener(this);
		
		Calendar.getInstance();
		// The defaults are reset on every creation, and the shown code never saves these times.
		txt_st_id.setText("00:00:00");
		txt_et_id.setText("23:59:59");
		CheckBox[] days = {checkbox_day0_id,checkbox_day1_id,checkbox_day2_id,checkbox_day3_id,checkbox_day4_id,checkbox_day5_id,checkbox_day6_id,checkbox_everyday_id};
		// The array order matches the key indexes, so days[7], the every-day box, reads "day7".
		for(int i=0;i<days.length;i++) days[i].setChecked(getDayTimer(i));
		setSelectData();
		
		
	}

	private void initData() {

		tabIndex = getIntent().getExtras().getInt("value", 0);
		
		// CameraManage.mCurCamera must be set before this screen opens; if it is null, getUserId
		// throws.
		cam = CameraManage.mCurCamera;
		userId = cam.getUserId();

	}

	/**
	 * A message with what 1 shows the success string and closes the screen; what 0 shows the
	 * failure string and keeps it open.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				showToast(R.string.alias_setting_success);
				finish();
				break;
			case 0:
				showToast(R.string.alias_setting_failes);
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			this.finish();
			break;
		case R.id.layout_day_select_id:
			// Closing the day panel is the only point where the summary text is refreshed from the
			// stored values.
			relatout_day_item.setVisibility(View.GONE);
			setSelectData();
			break;
		case R.id.relatout_day_id:
			relatout_day_item.setVisibility(View.VISIBLE);
			break;
		case R.id.checkbox_everyday_id:
			setcheck(R.id.checkbox_everyday_id);
			break;
		case R.id.relatout_st_id:
			getDateSTTime();
			break;
		case R.id.checkbox_day0_id:
			setcheck(R.id.checkbox_day0_id);
			break;
		case R.id.checkbox_day2_id:
			setcheck(R.id.checkbox_day2_id);
			break;
		case R.id.checkbox_day3_id:
			setcheck(R.id.checkbox_day3_id);
			break;
		case R.id.checkbox_day4_id:
			setcheck(R.id.checkbox_day4_id);
			break;
		case R.id.checkbox_day5_id:
			setcheck(R.id.checkbox_day5_id);
			break;
		case R.id.checkbox_day6_id:
			setcheck(R.id.checkbox_day6_id);
			break;
		case R.id.relatout_et_id:
			getDateETTime();
			break;
		case R.id.checkbox_day1_id:
			setcheck(R.id.checkbox_day1_id);
			break;
		}
	}
	
	public void setSelectData(){
		String strDat="";
		// If "day7" is set, the summary is just the every-day label and any earlier text is
		// dropped. Otherwise the labels are joined with no separator; for example, with day1 and
		// day3 set the result is "每周一每周三". If nothing is set, the text is empty.
		for(int i=0;i<8;i++){
			boolean isSet = SharedPreferencesUtil.getBooleanData(this, "day"+i,false);
			if(i==7&&isSet){
				strDat= weeks[i];
				break;
			}
			if(isSet){
				strDat+=weeks[i];
			}
		}
		
		txt_day_id.setText(strDat);
	}
	
	public void setcheck(int viewId){
		
		switch (viewId) {
		case R.id.checkbox_everyday_id:
			// The every-day box mirrors its state onto all seven day boxes and keys, so unchecking
			// it clears every day. Because setChecked does not fire the click listeners, the loop
			// below writes the keys itself.
			setDayTimer(7,checkbox_everyday_id.isChecked());
			if(viewId==R.id.checkbox_everyday_id&&checkbox_everyday_id.isChecked()){
				
				checkbox_day0_id.setChecked(true);
				checkbox_day3_id.setChecked(true);
				checkbox_day1_id.setChecked(true);
				checkbox_day4_id.setChecked(true);
				checkbox_day2_id.setChecked(true);
				checkbox_day5_id.setChecked(true);
				checkbox_day6_id.setChecked(true);
			}else{
				checkbox_day0_id.setChecked(false);
				checkbox_day3_id.setChecked(false);
				checkbox_day1_id.setChecked(false);
				checkbox_day4_id.setChecked(false);
				checkbox_day2_id.setChecked(false);
				checkbox_day5_id.setChecked(false);
				checkbox_day6_id.setChecked(false);
			}
			for(int i=0;i<7;i++) setDayTimer(i,checkbox_everyday_id.isChecked());
			//给每天设置最大值 7
			break;
		case R.id.checkbox_day0_id:
			// Toggling a single day changes only that day's key; "day7" and the every-day box keep
			// their current state.
			setDayTimer(0,checkbox_day0_id.isChecked());
			break;
		case R.id.checkbox_day2_id:
			setDayTimer(2,checkbox_day2_id.isChecked());
			break;
		case R.id.checkbox_day3_id:
			setDayTimer(3,checkbox_day3_id.isChecked());
			break;
		case R.id.checkbox_day4_id:
			setDayTimer(4,checkbox_day4_id.isChecked());
			break;
		case R.id.checkbox_day5_id:
			setDayTimer(5,checkbox_day5_id.isChecked());
			break;
		case R.id.checkbox_day6_id:
			setDayTimer(6,checkbox_day6_id.isChecked());
			break;
		case R.id.checkbox_day1_id:
			setDayTimer(1,checkbox_day1_id.isChecked());
			break;
		}
		
	}
	
	private void setDayTimer(int day,boolean bcheck){
		  SharedPreferencesUtil.saveBooleanData(this, "day"+day,bcheck);
	}
	private boolean getDayTimer(int day){
		return SharedPreferencesUtil.getBooleanData(this, "day"+day,false);
	}
	
	private void getDateSTTime(){
        
		// The picker opens at 00:00, and the result gets ":00" appended so the start time begins
		// at the top of the minute.
		DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(this,"00","00",new DateTimePickUtils.OnDateSetListener() {

			@Override
			public void onDateSet(String time) {
				txt_st_id.setText(time+":00");
				
			}

		});
		dateTimePicKDialog.dateTimePicKDialog();
    }
	
	private void getDateETTime(){
        
		// The picker opens at 23:59, and ":59" is appended so the end time covers the last second
		// of the chosen minute.
		DateTimePickUtils dateTimePicKDialog = new DateTimePickUtils(this,"23","59",new DateTimePickUtils.OnDateSetListener() {

			@Override
			public void onDateSet(String time) {
				txt_et_id.setText(time+":59");
				
			}

		});
		dateTimePicKDialog.dateTimePicKDialog();
    }
	

}
