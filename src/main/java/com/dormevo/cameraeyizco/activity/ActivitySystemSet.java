/*
 * A settings screen that stores an alarm duration and four alarm switches (push, voice, zhendong,
 * popup window) through SharedPreferencesUtil. initView loads the stored values into the widgets,
 * with true for unset switches and 30 for an unset duration. onClick saves each switch as soon as
 * it is clicked. The push switch follows the other three: turning any of them on also turns push
 * on, and push is turned off only once all three are stored as off. The duration is saved only
 * when leaving through the back button.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.utils.SharedPreferencesUtil;

public class ActivitySystemSet extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	
	private CheckBox checkbox_push;
	private CheckBox checkbox_alarmvoice;
	private CheckBox checkbox_alarmzhendong;
	private CheckBox checkbox_alarmpopwindow;
	
	private EditText edit_alarmtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_set_item);
		loadActionBar(getResources().getString(R.string.app_4_my_set));
		setMenuRightVisible(View.GONE, "");
		mContext = this;
		initView();
	}

	private void initView(){
		checkbox_push = (CheckBox)findViewById(R.id.checkbox_push);
		checkbox_alarmvoice = (CheckBox)findViewById(R.id.checkbox_alarmvoice);
		checkbox_alarmzhendong = (CheckBox)findViewById(R.id.checkbox_alarmzhendong);
		checkbox_alarmpopwindow = (CheckBox)findViewById(R.id.checkbox_alarmpopwindow);
		edit_alarmtime = (EditText)findViewById(R.id.edit_alarmtime);
		// Shows the stored duration, or 30 if none was ever saved.
		edit_alarmtime.setText(String.valueOf(getAlarmTimer()));
		checkbox_push.setOnClickListener(this);
		checkbox_alarmvoice.setOnClickListener(this);
		checkbox_alarmzhendong.setOnClickListener(this);
		checkbox_alarmpopwindow.setOnClickListener(this);
		
		// setChecked does not fire the click listener, so loading the stored values here writes
		// nothing back.
		checkbox_push.setChecked(getAlarmPush());
		checkbox_alarmvoice.setChecked(getAlarmVoice());
		checkbox_alarmzhendong.setChecked(getAlarmzhendong());
		checkbox_alarmpopwindow.setChecked(getAlarmPopwindow());
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// The alarm time is saved only when leaving through the back button. An empty field, or
		// one that is not a number of up to nine digits, stores 30.
		case R.id.layout_back_id:
			// Nine digits cap the value at 999999999, below Integer.MAX_VALUE, so parseInt cannot
			// overflow; for example "45" stores 45 and "4.5" stores 30.
			if(edit_alarmtime.getText().toString().matches("\\d{1,9}"))
				setAlarmTimer(Integer.parseInt(edit_alarmtime.getText().toString()));
			else
				setAlarmTimer(30);
			finish();
			break;
		// A CheckBox toggles itself before its click listener runs, so isChecked already holds the
		// new state. Clicking push only stores its own flag and leaves the three alarm switches
		// unchanged.
		case R.id.checkbox_push:
			checkbox_push.setChecked(checkbox_push.isChecked());
			setAlarmPush(checkbox_push.isChecked());
			break;
		case R.id.checkbox_alarmvoice:
			checkbox_alarmvoice.setChecked(checkbox_alarmvoice.isChecked());
			setAlarmVoice(checkbox_alarmvoice.isChecked());
			// Unchecking voice also calls stopJB on the application instance.
			if(!checkbox_alarmvoice.isChecked()){
				MyApplication.getInstance().stopJB();
			}
			if(checkbox_alarmvoice.isChecked()){
				setAlarmPush(checkbox_alarmvoice.isChecked());
				checkbox_push.setChecked(true);
			}else{
				// isOffAll reads the stored flags, so it sees this box's new value only because
				// setAlarmVoice ran just above; swapping that order would test the old value.
				if(isOffAll()){
					setAlarmPush(checkbox_alarmvoice.isChecked());
					checkbox_push.setChecked(false);
				}
			}	
			break;
		case R.id.checkbox_alarmzhendong:
			checkbox_alarmzhendong.setChecked(checkbox_alarmzhendong.isChecked());
			setAlarmzhendong(checkbox_alarmzhendong.isChecked());
			// Unchecking zhendong also calls stopZD on the application instance.
			if(!checkbox_alarmzhendong.isChecked()){
				MyApplication.getInstance().stopZD();
			}
			if(checkbox_alarmzhendong.isChecked()){
				setAlarmPush(checkbox_alarmzhendong.isChecked());
				checkbox_push.setChecked(true);
			}else{
				if(isOffAll()){
					setAlarmPush(checkbox_alarmzhendong.isChecked());
					checkbox_push.setChecked(false);
				}
			}
			break;
		case R.id.checkbox_alarmpopwindow:
			checkbox_alarmpopwindow.setChecked(checkbox_alarmpopwindow.isChecked());
			setAlarmPopwindow(checkbox_alarmpopwindow.isChecked());
			if(checkbox_alarmpopwindow.isChecked()){
				setAlarmPush(checkbox_alarmpopwindow.isChecked());
				checkbox_push.setChecked(true);
			}else{
				if(isOffAll()){
					setAlarmPush(checkbox_alarmpopwindow.isChecked());
					checkbox_push.setChecked(false);
				}
			}
			break;
		}
	}
	/**
	 * Returns true only when the voice, zhendong and popup flags are all stored as false. An unset
	 * key reads as true, so it counts as on.
	 */
	public boolean isOffAll(){
		if(!getAlarmVoice() && !getAlarmzhendong() && !getAlarmPopwindow()){
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * * 是否推送
	 */
	private void setAlarmPush(boolean bShow) {
		SharedPreferencesUtil.saveBooleanData(this, "AlarmPushSet", bShow);
	}

	private boolean getAlarmPush() {
		return SharedPreferencesUtil.getBooleanData(this, "AlarmPushSet", true);
	}
	
	/**
	 * * 是否声音
	 */
	private void setAlarmVoice(boolean bShow) {
		SharedPreferencesUtil.saveBooleanData(this, "AlarmVoiceSet", bShow);
	}

	private boolean getAlarmVoice() {
		return SharedPreferencesUtil.getBooleanData(this, "AlarmVoiceSet", true);
	}

	/**
	 * * 是否震动
	 */
	private void setAlarmzhendong(boolean bShow) {
		SharedPreferencesUtil.saveBooleanData(this, "AlarmZhendongSet", bShow);
	}

	private boolean getAlarmzhendong() {
		return SharedPreferencesUtil.getBooleanData(this, "AlarmZhendongSet", true);
	}

	/**
	 * * 是否弹窗
	 */
	private void setAlarmPopwindow(boolean bShow) {
		SharedPreferencesUtil.saveBooleanData(this, "AlarmPopwindowSet", bShow);
	}

	private boolean getAlarmPopwindow() {
		return SharedPreferencesUtil.getBooleanData(this, "AlarmPopwindowSet", true);
	}

	/**
	 * * 报警时长
	 */
	private void setAlarmTimer(int time) {
		SharedPreferencesUtil.saveintData(this, "AlarmTimeSet", time);
	}

	private int getAlarmTimer() {
		// The default of 30 matches the fallback that onClick stores for invalid input.
		return SharedPreferencesUtil.getIntData(this, "AlarmTimeSet", 30);
	}

}
