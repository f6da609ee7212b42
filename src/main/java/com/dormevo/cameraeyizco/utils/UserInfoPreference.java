/*
 * Wraps the private SharedPreferences file "UserInfo", which holds the user's profile and a
 * receiving address. Getters read stored values directly and fall back to a fixed default when a
 * key is absent. Each save method only stages a value on one shared editor and returns this, so
 * calls can be chained. Staged values reach the file, and become visible to the getters, only when
 * apply() or clear() commits that editor.
 */
package com.dormevo.cameraeyizco.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoPreference {

	/**
	 * Created once in the constructor and reused by every save method, so values staged by
	 * separate calls accumulate until the next commit; each instance has its own editor.
	 */
	private SharedPreferences.Editor mEditor;
	private SharedPreferences mPreferences;


	public UserInfoPreference(Context context) {
		mPreferences = context.getSharedPreferences("UserInfo",
				Context.MODE_PRIVATE);
		mEditor = mPreferences.edit();
	}

	public String getNick() {
		return mPreferences.getString("NickName", "");
	}

	public String getMobile() {
		return mPreferences.getString("Mobile", "");
	}

	public String getUserId() {
		return mPreferences.getString("UserId", "");
	}

	/**
	 * SessionId and Sex default to "0" rather than an empty string when nothing has been saved.
	 */
	public String getSessionId() {
		return mPreferences.getString("SessionId", "0");
	}

	public String getPhotoUrl() {
		return mPreferences.getString("Photo", "");
	}

	/**
	 * Score is the only value stored as an int, under the same key that saveScore writes.
	 */
	public int getScroe() {
		return mPreferences.getInt("Score", 0);
	}

	public String getSex() {
		return mPreferences.getString("Sex", "0");
	}
	public String getSign() {
		return mPreferences.getString("signature", "");
	}

	/**
	 * Reads the key written by saveReceiveSign, not the "signature" key behind getSign and
	 * saveSign.
	 */
	public String getIsSign() {
		return mPreferences.getString("receive_isSign", "");
	}

	/**
	 * Unlike the other getters, the address falls back to a fixed, non-empty city name.
	 */
	public String getAddress(){
		return mPreferences.getString("address", "深圳市");
	}
	public String getReceiveAddress() {
		return mPreferences.getString("receive_address", "");
	}

	public String getReceiveName() {
		return mPreferences.getString("receive_name", "");
	}

	public String getReceivePhone() {
		return mPreferences.getString("receive_phone", "");
	}

	public String getReceiveDefAddressTelNo() {
		return mPreferences.getString("receive_defAddressTelNo", "");
	}

	public String getReceiveDefAddressName() {
		return mPreferences.getString("receive_defAddressName", "");
	}

	public String getReceiveDefAddress() {
		return mPreferences.getString("receive_defAddress", "");
	}

	public String getReceiveCreateDate() {
		return mPreferences.getString("receive_createDate", "");
	}

	public String getReceiveUpdataDate() {
		return mPreferences.getString("receive_updataDate", "");
	}

	public UserInfoPreference saveNickName(String nickName) {
		mEditor.putString("NickName", nickName);
		return this;
	}

	public UserInfoPreference saveMobile(String mobile) {
		mEditor.putString("Mobile", mobile);
		return this;
	}

	public UserInfoPreference saveSessionId(String sessionId) {
		mEditor.putString("SessionId", sessionId);
		return this;
	}

	public UserInfoPreference saveUserId(String userId) {
		mEditor.putString("UserId", userId);
		return this;
	}
	public UserInfoPreference saveSex(String sex) {
		mEditor.putString("Sex", sex);
		return this;
	}

	public UserInfoPreference savePhoto(String photo) {
		mEditor.putString("Photo", photo);
		return this;
	}
	public UserInfoPreference saveScore(int score) {
		mEditor.putInt("Score", score);
		return this;
	}

	public UserInfoPreference saveSign(String sign) {
		mEditor.putString("signature", sign);
		return this;
	}

	public UserInfoPreference saveAddress(String address) {
		mEditor.putString("address", address);
		return this;
	}
	public UserInfoPreference saveReceiveAddress(String address) {
		mEditor.putString("receive_address", address);
		return this;
	}

	public UserInfoPreference saveReceiveName(String name) {
		mEditor.putString("receive_name", name);
		return this;
	}

	public UserInfoPreference saveReceivePhone(String phone) {
		mEditor.putString("receive_phone", phone);
		return this;
	}

	public UserInfoPreference saveReceiveDefAddress(String defAddress) {
		mEditor.putString("receive_defAddress", defAddress);
		return this;
	}

	public UserInfoPreference saveReceiveCreateDate(String createDate) {
		mEditor.putString("receive_createDate", createDate);
		return this;
	}

	public UserInfoPreference saveReceiveUpdataDate(String updataDate) {
		mEditor.putString("receive_updataDate", updataDate);
		return this;
	}

	public UserInfoPreference saveReceiveSign(String sign) {
		mEditor.putString("receive_isSign", sign);
		return this;
	}

	public UserInfoPreference saveReceiveDefAddressTelNo(String defAddressTelNo) {
		mEditor.putString("receive_defAddressTelNo", defAddressTelNo);
		return this;
	}

	public UserInfoPreference saveReceiveDefAddressName(String defAddressName) {
		mEditor.putString("receive_defAddressName", defAddressName);
		return this;
	}

	/**
	 * Calls commit(), which writes the staged values synchronously on the calling thread; its
	 * boolean result is not used, and this is returned for further chaining.
	 */
	public UserInfoPreference apply() {
		mEditor.commit();
		return this;
	}

	public String getSignDate(){
		return mPreferences.getString("signDate", "");
	}
	public UserInfoPreference saveSignDate(String date){
		mEditor.putString("signDate", date);
		return this;
	}

	/**
	 * Stores the id, nickname, mobile, sex and the two receive_ date keys in one commit; every
	 * other key keeps its stored value.
	 */
	public void saveInfo(String Id, String nickName, String mobile, String sex, String createDate, String updataDate){
		saveNickName(nickName).saveMobile(mobile).saveUserId(Id).saveSex(sex)
				.saveReceiveCreateDate(createDate).saveReceiveUpdataDate(updataDate).apply();
	}

	/**
	 * Writes eleven keys in one commit: sign goes to receive_isSign and signature to "signature",
	 * so those two arguments must not be swapped; keys not passed, such as Score, stay as they
	 * were.
	 */
	public void saveInfo(String nickName, String mobile, String sessionId, String photo, String userId, String sex,
						 String defAddress,String sign,String signature,String defAddressTelNo,String defAddressName){
		saveNickName(nickName).saveMobile(mobile).saveSessionId(sessionId).saveUserId(userId).savePhoto(photo)
				.saveSex(sex).saveReceiveDefAddress(defAddress).saveReceiveSign(sign).saveSign(signature)
				.saveReceiveDefAddressTelNo(defAddressTelNo).saveReceiveDefAddressName(defAddressName).apply();
	}
	/**
	 * Empties the whole UserInfo file; SharedPreferences runs clear() before the staged puts on
	 * commit, so values staged by save calls but not yet applied are still written.
	 */
	public void clear(){
		mEditor.clear();
		mEditor.commit();
	}




}
