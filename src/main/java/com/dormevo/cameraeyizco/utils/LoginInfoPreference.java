/*
 * Stores login data in the private "LoginInfo" preferences file. Getters read directly and return
 * "" or 0 when a key was never saved. The save methods only stage values on one shared editor and
 * return this for chaining, so nothing is written until apply() is called.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class LoginInfoPreference {
	private SharedPreferences mPreferences;
	private SharedPreferences.Editor mEditor;

	public LoginInfoPreference(final Context context) {
		mPreferences = context.getSharedPreferences("LoginInfo",
				Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime, so staged values pile up across save calls
		// until apply.
		mEditor = mPreferences.edit();
	}

	public String getAccessToken() {
		return mPreferences.getString("wxAccessToken", "");
	}

	public String getOpenId() {
		return mPreferences.getString("wxOpenId", "");
	}

	public String getRefreshToken() {
		return mPreferences.getString("wxRefreshToken", "");
	}

	public int getLoginType() {
		return mPreferences.getInt("loginType", 0);
	}

	public LoginInfoPreference saveAccessToken(final String accountStr) {
		mEditor.putString("wxAccessToken", accountStr);
		return this;
	}

	public LoginInfoPreference saveOpenId(final String accountStr) {
		mEditor.putString("wxOpenId", accountStr);
		return this;
	}

	public LoginInfoPreference saveRefreshToken(final String accountStr) {
		mEditor.putString("wxRefreshToken", accountStr);
		return this;
	}

	public LoginInfoPreference saveLoginType(final int type) {
		mEditor.putInt("loginType", type);
		return this;
	}

	/**
	 * Writes asynchronously, so the getters see the new values immediately but the disk write may
	 * finish later.
	 */
	public LoginInfoPreference apply() {
		mEditor.apply();
		return this;
	}

	/**
	 * Because the editor is shared, any values staged but not yet applied are also committed by
	 * this apply.
	 */
	public void clear() {
		mEditor.clear();
		mEditor.apply();
	}
}
