/*
 * Lets a user sign in with a mobile number and an SMS verification code, then opens the main tab
 * screen. The Next button is enabled only while the agreement box is checked and both input fields
 * are non-empty, and three separate listeners recompute that rule. Network calls go through
 * WebServiceUtil.request with this activity as the listener. That utility calls back
 * onGetParamData, which builds the form fields for each URL, and then onReceivedData, which either
 * starts the code countdown or stores the signed-in customer. The shared field mPhoneNumber must
 * be set in onClick before each request, because the parameter callback reads it. A double press
 * of the back key within two seconds ends the application.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.utils.LoginInfoPreference;
import com.dormevo.cameraeyizco.utils.NetworkUtils;
import com.dormevo.cameraeyizco.utils.RegularExpUtils;
import com.dormevo.cameraeyizco.utils.ToastUtil;
import com.dormevo.cameraeyizco.utils.UserInfoPreference;
import com.dormevo.cameraeyizco.utils.WebServiceUtil;
import com.dormevo.cameraeyizco.views.TimerTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements
        View.OnClickListener, WebServiceUtil.OnDataListener {

    public static final String TAG = RegisterActivity.class.getSimpleName();
    /**
     * These login type codes are strings, but onClick parses the incoming type with
     * Integer.parseInt, so "04" becomes 4 and selects the SMS login branch, and "01" becomes 1.
     */
    public static final String LOGIN_MOBILE = "04";
    public static final String LOGIN_WX = "01";
    public static final String LOGIN_WB = "02";
    public static final String LOGIN_QQ = "03";
    private Button mNextStep;
    private TextView mAgreement;
    private CheckBox mAgreeCheckbox;
    private TimerTextView mTimer;
    private EditText mMobileNum, mRgCode;
    /**
     * Copied from the mobile field just before a code or login request; onGetParamData sends this
     * value, not the live field text.
     */
    private String mPhoneNumber;
    private String mCodeSessionId = "";
    private ImageView mValidMarker;
    private String mLoginType;
    private LoginInfoPreference mLoginInfoPref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        initDatas();
        bindEvent();
        loadActionBar("登录");
        // The action bar's back control is hidden, so leaving this screen goes through the
        // double-press handling in onKeyDown.
        getActionBar().getCustomView().findViewById(R.id.layout_back_id).setVisibility(View.GONE);
        // Registered with the application's activity list here and removed in onDestroy; the two
        // calls must stay paired.
        MyApplication.getInstance().addActivity(this);
    }

    private void initViews() {
        mNextStep = (Button) findViewById(R.id.register_next);
        // Starts disabled because both fields are empty and the box state is not yet known; the
        // three listeners below enable it.
        mNextStep.setEnabled(false);
        mAgreement = (TextView) findViewById(R.id.register_agreement);
        mAgreeCheckbox = (CheckBox) findViewById(R.id.register_agree_checkbox);
        // The checkbox has two listeners: this click listener hides the keyboard, and the
        // checked-change listener in bindEvent re-evaluates the Next button.
        mAgreeCheckbox.setOnClickListener(this);
        mTimer = (TimerTextView) findViewById(R.id.register_timer);
        mRgCode = (EditText) findViewById(R.id.register_code);
        mValidMarker = (ImageView) findViewById(R.id.register_account_valid_marker);
        mMobileNum = (EditText) findViewById(R.id.register_account);
        // Tapping anywhere on the root layout reaches the register_id case in onClick, which hides
        // the soft keyboard.
        LinearLayout all = (LinearLayout) findViewById(R.id.register_id);
        all.setOnClickListener(this);
    }

    private void initDatas() {
        // The launching intent must carry this extra as a numeric string, because onClick parses
        // it to choose the login path.
        mLoginType = getIntent().getStringExtra("loginType");
        mLoginInfoPref = new LoginInfoPreference(this);
    }

    private void bindEvent() {
        mValidMarker.setOnClickListener(this);
        mAgreement.setOnClickListener(this);
        mTimer.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
        mAgreeCheckbox
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton arg0,
                            boolean arg1) {
                        // The same three-part rule appears in all three listeners, so any change
                        // to the enabling condition must be made in each of them.
                        if (mAgreeCheckbox.isChecked()
                                && !TextUtils.isEmpty(mMobileNum.getText()
                                        .toString())
                                && !TextUtils.isEmpty(mRgCode.getText()
                                        .toString())) {
                            mNextStep.setEnabled(true);
                        } else {
                            mNextStep.setEnabled(false);
                        }
                    }
                });

        mMobileNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The marker shows the ok icon and is disabled only for exactly 11 characters that
                // pass isMobile. Any other non-empty text shows the cancel icon and enables the
                // marker, and tapping it then clears the field. Empty text removes the image but
                // leaves the enabled state unchanged.
                if (s.length() == 11 && RegularExpUtils.isMobile(s.toString())) {
                    mValidMarker.setImageResource(R.drawable.ok_ico);
                    mValidMarker.setEnabled(false);
                } else if (s.length() == 0) {
                    mValidMarker.setImageResource(0);
                } else {
                    mValidMarker.setImageResource(R.drawable.cancel_ico);
                    mValidMarker.setEnabled(true);
                }
                if (mAgreeCheckbox.isChecked()
                        && !TextUtils.isEmpty(mMobileNum.getText().toString())
                        && !TextUtils.isEmpty(mRgCode.getText().toString())) {
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setEnabled(false);
                }
            }
        });

        mRgCode.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mAgreeCheckbox.isChecked()
                        && !TextUtils.isEmpty(mMobileNum.getText().toString())
                        && !TextUtils.isEmpty(mRgCode.getText().toString())) {
                    mNextStep.setEnabled(true);
                } else {
                    mNextStep.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back_id:
            finish();
            break;
        case R.id.register_account_valid_marker:
            // Clearing the text also fires afterTextChanged with length 0, which disables Next;
            // the image is reset here as well.
            mMobileNum.setText("");
            mValidMarker.setImageResource(0);
            break;
        case R.id.register_next:
            mPhoneNumber = mMobileNum.getText().toString();
            // The checks run in a fixed order: length, code, agreement, then network. The first
            // failure shows a toast and returns before any progress dialog appears. Only the
            // length is checked here, not isMobile.
            if (mPhoneNumber.length() != 11) {
                ToastUtil.show(RegisterActivity.this, "请输入有效手机号");
                return;
            }
            String code = mRgCode.getText().toString();

            if (TextUtils.isEmpty(code)) {
                ToastUtil.show(RegisterActivity.this, "请输入验证码");
                return;
            }

            if (!mAgreeCheckbox.isChecked()) {
                ToastUtil.show(RegisterActivity.this, "请阅读并勾选同意");
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil.show(RegisterActivity.this, "请连接网络");
                return;
            }
            showProgressDialog("正在操作，请稍候...", true);
            // Only type 4 sends a request. With type 1 the stored open id is read and nothing is
            // sent, so the progress dialog stays open.
            switch (Integer.parseInt(mLoginType)) {
            case 1:
                LoginInfoPreference preference = new LoginInfoPreference(this);
                preference.getOpenId();
                break;
            case 4:
                Login();
                break;

            default:
                break;
            }
            break;
        case R.id.register_id:
			hideKeyboard(v);
            break;
        case R.id.register_timer:
            mPhoneNumber = mMobileNum.getText().toString();
            // Fewer than 11 characters gives the length toast. Longer input goes on to the
            // isMobile check, so a 12-digit entry gets the "correct number" toast instead.
            if (mPhoneNumber.length() < 11) {
                ToastUtil.show(RegisterActivity.this, "请输入11位手机号");
                return;
            }else if(RegularExpUtils.isMobile(mPhoneNumber)){
            	getRgCode(mPhoneNumber, 0);
            }else{
            	ToastUtil.show(RegisterActivity.this, "请输入正确手机号码");
                return;
            }
            break;
        case R.id.register_agree_checkbox:
			hideKeyboard(v);
            break;
        case R.id.register_agreement:
            // Opens the agreement page in WebActivity, passing it the page address and a screen
            // tag as extras.
            Intent intent = new Intent(RegisterActivity.this,
                    WebActivity.class);
            intent.putExtra("url",
                    "http://203.0.113.10:8982/cargotaxi/api/common/agreement");
            intent.putExtra("activity", "moduleProtocal");
            startActivity(intent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().removeActivity(this);
    }

    @Override
    public List<NameValuePair> onGetParamData(String url) {
        List<NameValuePair> lp = null;
        if (url != null && url.equals("http://203.0.113.10:8982/cargotaxi/api/common/smsCode/getCode")) {
            lp = new ArrayList<NameValuePair>();
            lp.add(new BasicNameValuePair("mobile", mPhoneNumber));
        } else if (url != null && url.equals("http://203.0.113.10:8982/cargotaxi/api/customer/login")) {
            lp = new ArrayList<NameValuePair>();
            lp.add(new BasicNameValuePair("mobile",mPhoneNumber));
            // The code is read from the field at the moment the request is built; it is not
            // cached.
            lp.add(new BasicNameValuePair("code", mRgCode.getText().toString()));
        }
        return lp;
    }

    @Override
    public void onReceivedData(String url, JSONObject json) {
        // Dismissing first means every return path below, including a JSON failure, closes the
        // progress dialog.
        dismissProgressDialog();
        // A null response on login shows the expired-code toast. On the code request it returns
        // silently without starting the timer, so the user can tap the timer view again.
        if(json==null){
        	if(url.equals("http://203.0.113.10:8982/cargotaxi/api/customer/login")){
        		ToastUtil.textToastCenter(this, "验证码过期", ToastUtil.LENGTH_SHORT);
        	}
        	return;
        }     
        try {
        	// The payload sits under "data". A missing key throws JSONException, which is only
        	// printed in the catch below.
        	json = json.getJSONObject("data");
        	if (json != null) {
        		if (url.equals("http://203.0.113.10:8982/cargotaxi/api/common/smsCode/getCode")) {
        			int validSeconds = json.getInt("validSeconds");
        			// The value is discarded, but the lookup still throws if the key is missing,
        			// and that skips the timer start.
        			json.getString("expirationDate");
        			// Seconds are converted to milliseconds for the timer; for example, 60 becomes
        			// 60000.
        			mTimer.setLenght(validSeconds*1000);
        			mTimer.startTimer();
        			mTimer.setTextColor(Color.WHITE);
        			mTimer.setBackgroundResource(R.drawable.timer_textview_bg);
        		} else {
        			// The id is assigned before the empty check, so a failed login still leaves
        			// MyApplication.customer.id set to the empty string.
        			MyApplication.customer.id = json.getString("id");
                    if (!MyApplication.customer.id.equals("")) {
                        UserInfoPreference infoPreference = new UserInfoPreference(this);
                        // All six keys must be present. If one is missing, the exception is thrown
                        // after id is assigned and before the other customer fields, the sign date
                        // and navigation.
                        infoPreference.saveInfo(json.getString("id"), json.getString("name"),
                                json.getString("mobile"), json.getString("sex"),
                                json.getString("createDate"), json.getString("updateDate"));
                        MyApplication.customer.name = json.getString("name");
                        MyApplication.customer.mobile = json.getString("mobile");
                        MyApplication.customer.sex = json.getString("sex");
                        MyApplication.customer.createDate = json.getString("createDate");
                        MyApplication.customer.updateDate = json.getString("updateDate");
                        long currentTime = System.currentTimeMillis();
                        // The pattern gives the year, then the month and day without zero padding,
                        // each followed by a Chinese unit character, in the device locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
                        String time = simpleDateFormat.format(new Date(currentTime));
                        infoPreference.saveSignDate(time).apply();
                        ToastUtil.textToastCenter(RegisterActivity.this, "登录成功", ToastUtil.LENGTH_SHORT);
                        Intent it = new Intent(this, MainTabActivity.class);
                        startActivity(it);
                        // Finishing removes this screen, so back from the main tab does not return
                        // to the login form.
                        finish();
                    		
                    } else {
                        ToastUtil.textToastCenter(RegisterActivity.this, "登录失败", ToastUtil.LENGTH_SHORT);
                    }
        		}
        	}
        } catch (JSONException e) {
        	e.printStackTrace();
        }
    }

    /**
     * Both parameters are ignored; the request body comes from mPhoneNumber through
     * onGetParamData.
     */
    private void getRgCode(String PhoneNumber, int defualt) {
        WebServiceUtil.request("http://203.0.113.10:8982/cargotaxi/api/common/smsCode/getCode", this);
    }

    private void Login() {
        showProgressDialog("加载中", true);
        WebServiceUtil.request("http://203.0.113.10:8982/cargotaxi/api/customer/login", this);
    }

    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        // A repeat count of 0 ignores auto-repeat from holding the key. Returning true consumes
        // the back key, so the default finish never runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (keyevent.getRepeatCount() == 0)) {
        	exitCargoPull();
            return true;
        }
        return super.onKeyDown(keyCode, keyevent);
    }
	
	/**
	 * Written on the UI thread and reset from the Timer thread after the delay.
	 */
	public boolean mBackKeyPressed = false;
	
	private void exitCargoPull() {
		if (!mBackKeyPressed) {
			Toast.makeText(RegisterActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			mBackKeyPressed = true;
			// Each first press schedules a new Timer whose task clears the flag after 2000 ms. A
			// second press before then calls onTerminate instead.
			new Timer().schedule(new TimerTask() {
				public void run() {
					mBackKeyPressed = false;
				}
			}, 2000);// 两秒内按下返回键，则退出程序
		} else {
			MyApplication.getInstance().onTerminate();
		}
	}
}
