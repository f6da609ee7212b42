/*
 * Base screen that the other activities extend. It holds a single dialog slot (mProgressDialog)
 * that each show call replaces, and offers keyboard helpers. It inflates a custom action bar whose
 * buttons report to this activity's onClick: subclasses override onClick and switch on view id,
 * while the default onClick and the back key both finish the screen.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.DialogCreator;

public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds at most one dialog; each show method dismisses the one that is showing before creating
	 * a replacement.
	 */
	protected Dialog mProgressDialog;
	protected ProgressDialog progressDialog;
	/**
	 * Colour handed to DialogCreator.createProgressDialog.
	 */
	private int mThemeColor = 0xff198bfe;

	public void showPreviewDialog(String text, boolean cancelable) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		mProgressDialog = DialogCreator.createShowDialog(this, DialogCreator.Position.CENTER, false);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	protected void showProgressDialog(String text, boolean cancelable) {
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
		mProgressDialog = DialogCreator.createProgressDialog(this, DialogCreator.Position.CENTER, mThemeColor, text, false);
		mProgressDialog.setCancelable(cancelable);
		mProgressDialog.show();
	}

	/**
	 * Hides the keyboard for the view's window first, then asks for it to be shown for that view.
	 */
	protected void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		imm.showSoftInput(view, 0);
	}

	/**
	 * An IllegalArgumentException from dismiss is printed and swallowed rather than passed to the
	 * caller.
	 */
	protected void dismissProgressDialog() {
		try {
			if (null != mProgressDialog && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the window's softInputMode flags, not the keyboard itself. The result is true while no
	 * state or adjust flag is set, and false after forceHideKeyboard has set one.
	 */
	protected boolean isKeyboardShown() {
		return (getWindow().getAttributes().softInputMode == 0);
	}

	public void hideSoftInput(Context context, IBinder token) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(token, 0);
	}

	protected void forceHideKeyboard() {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}


	/**
	 * Needs a window that has an action bar, because getActionBar() is used without a check. The
	 * back, search, camera-settings, camera-edit and both alarm-picture buttons are wired to
	 * onClick; img_add_dev gets no listener here.
	 */
	protected void loadActionBar(String TitleName) {
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar);
		
		
		findViewById(R.id.layout_menu_id).setVisibility(View.GONE);
		findViewById(R.id.layout_back_id).setVisibility(View.VISIBLE);
		findViewById(R.id.textView_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.textView_title)).setText(TitleName);
		
		actionBar.getCustomView().findViewById(R.id.layout_back_id).setVisibility(View.VISIBLE);
		actionBar.getCustomView().findViewById(R.id.layout_back_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.img_search_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.img_cameraset_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.img_cameraedit_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.img_alarmpicdel_id).setOnClickListener(this);
		actionBar.getCustomView().findViewById(R.id.img_alarmpicokdel_id).setOnClickListener(this);
	}

	/**
	 * Shows or hides the right-hand text and its container together with the same visibility
	 * value.
	 */
	public void setMenuRightVisible(int Visible, String mRightName) {
		findViewById(R.id.textView_right).setVisibility(Visible);
		((TextView) findViewById(R.id.textView_right)).setText(mRightName);
		findViewById(R.id.layout_menu_right).setVisibility(Visible);
	}

	/**
	 * Hides every icon and then shows only the one chosen by nPos, 0 to 5. Any other nPos leaves
	 * all icons hidden while the container still takes Visible.
	 */
	public void setMenuRightVisible(int nPos, int Visible) {
		findViewById(R.id.layout_menu_right).setVisibility(Visible);
		findViewById(R.id.img_add_dev).setVisibility(View.GONE);
		findViewById(R.id.img_search_id).setVisibility(View.GONE);
		findViewById(R.id.img_cameraset_id).setVisibility(View.GONE);
		findViewById(R.id.img_cameraedit_id).setVisibility(View.GONE);
		findViewById(R.id.img_alarmpicdel_id).setVisibility(View.GONE);
		findViewById(R.id.img_alarmpicokdel_id).setVisibility(View.GONE);
		if (nPos == 0) {//添加设备
			findViewById(R.id.img_add_dev).setVisibility(Visible);
		} else if (nPos == 1) {//查询
			findViewById(R.id.img_search_id).setVisibility(Visible);
		} else if (nPos == 2) { //摄像头设置
			findViewById(R.id.img_cameraset_id).setVisibility(Visible);
		} else if (nPos == 3) {//摄像头编辑
			findViewById(R.id.img_cameraedit_id).setVisibility(Visible);
		} else if (nPos == 4) {//警报图片删除
			findViewById(R.id.img_alarmpicdel_id).setVisibility(Visible);
		}else if (nPos == 5) {//警报图片删除
			findViewById(R.id.img_alarmpicokdel_id).setVisibility(Visible);
		}
	}

	/**
	 * Default handling for every wired action-bar button; subclasses override this to tell buttons
	 * apart.
	 */
	@Override
	public void onClick(View arg0) {
		finish();
	}

	public void showBar() {
		getActionBar().show();
	}

	public void hideBar() {
		getActionBar().hide();
	}

	/**
	 * Returning true consumes the back key, so finish() is the only thing it does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	};

	public void showToast(int resourceID) {
		Toast tst = Toast.makeText(this, getResources().getString(resourceID), Toast.LENGTH_SHORT);
		tst.show();
	}


	/**
	 * Counts shared storage as present as well as mounted storage.
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED) || Environment.MEDIA_SHARED.equals(state))
			return true;
		else
			return false;
	}
}
