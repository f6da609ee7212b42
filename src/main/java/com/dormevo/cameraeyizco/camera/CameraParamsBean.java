/*
 * Holds one camera's connection, account, display and encoder settings and carries them between
 * Android components as a Parcelable. writeToParcel writes every field in a fixed order, and
 * CREATOR.createFromParcel reads them back through the setters in exactly that order, so a field
 * added to one must be added at the same position in the other or every later value shifts. The
 * bitmap is never transmitted, so an unparcelled bean always has a null bmp. Several int flags are
 * exposed as booleans that are true only for the value 1.
 */
package com.dormevo.cameraeyizco.camera;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class CameraParamsBean implements Parcelable {
	private String pip;
	private String mac;
	private int mRate;
	/**
	 * Kept as an int so it parcels with writeInt; isFrensh turns it into a boolean.
	 */
	private int bFrensh;
	private int playWind;
	private String did;
	private String user;
	private String pwd;
	private String name;
	private String group;
	private int status;
	/**
	 * Not carried across a parcel: writeToParcel writes null in its slot, so the copy a receiver
	 * builds has no bitmap.
	 */
	private Bitmap bmp;
	private int sum;
	private int sum_pic;
	private int device_type;
	private int authority;
	private long userId;
	private int port;
	private int mode;
	/**
	 * Stored as an int and read back as a boolean by isChecked.
	 */
	private int isChecked;
	//---------------主码流------------------
	private int	enc_ratemode;
	private int	enc_bitrate; // 码率
	private int	enc_keyframe; // GOP大小
	//---------------子码流------------------
	private int	sub_enc_ratemode;
	private int	sub_enc_bitrate; // 码率
	private int	sub_enc_keyframe; // GOP大小
	//---------------子码流------------------
	private int	sub_sub_enc_ratemode;
	private int	sub_sub_enc_bitrate; // 码率
	private int	sub_sub_enc_keyframe; // GOP大小
	
	private static final long serialVersionUID = -1893938966606638092L;

	public int getRate() {
		return mRate;
	}

	public void setRate(int mRate) {
		this.mRate = mRate;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getPip() {
		return pip;
	}

	public void setPip(String pip) {
		this.pip = pip;
	}

	public void setFrensh(int bFrensh) {
		this.bFrensh = bFrensh;
	}

	/**
	 * True only for exactly 1, so a value of 0, 2 or -1 all read as false.
	 */
	public boolean isFrensh() {
		return this.bFrensh == 1 ? true : false;
	}

	public void setPlayWnd(int playWnd) {
		this.playWind = playWnd;
	}

	public int getPlayWnd() {
		return this.playWind;
	}

	public CameraParamsBean() {
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean isChecked() {
		// Same rule as isFrensh: only the stored value 1 counts as checked.
		return isChecked == 1 ? true : false;
	}

	public void setChecked(int isChecked) {
		this.isChecked = isChecked;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public int getDevice_type() {
		return device_type;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}

	public int getSum_pic() {
		return sum_pic;
	}

	public void setSum_pic(int sum_pic) {
		this.sum_pic = sum_pic;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public boolean isAuthority() {
		// Authority is granted only when the stored int is exactly 1.
		return authority == 1 ? true : false;
	}

	public void setAuthority(int authority) {
		this.authority = authority;
	}

	public Bitmap getBmp() {
		return bmp;
	}

	public void setBmp(Bitmap bmp) {
		this.bmp = bmp;
	}

	public int getSum() {
		return sum;
	}

	public void setSum(int sum) {
		this.sum = sum;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDid() {
		return did;
	}

	public void setDid(String did) {
		this.did = did;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getEncBitRate() {
		return enc_bitrate;
	}
	
	public int getSubEncBitRate() {
		return sub_enc_bitrate;
	}
	
	public int getSubSubEncBitRate() {
		return sub_sub_enc_bitrate;
	}
	
	public void setEncBitRate(int bitrate) {
		enc_bitrate = bitrate;
	}
	
	public void setSubEncBitRate(int bitrate) {
		sub_enc_bitrate = bitrate;
	}
	
	public void setSubSubEncBitRate(int bitrate) {
		sub_sub_enc_bitrate = bitrate;
	}

	public int getEncKeyframe() {
		return enc_keyframe;
	}
	
	/**
	 * Returns sub_enc_keyframe, the field that setSubEncKeyframe fills.
	 */
	public int getSubEncKeyframe() {
		return sub_enc_keyframe;
	}
	
	/**
	 * Reads the field that setSubSubEncKeyframe writes, although the getter's name drops the
	 * "Enc".
	 */
	public int getSubSubKeyframe() {
		return sub_sub_enc_keyframe;
	}
	
	public void setEncKeyframe(int keyframe) {
		enc_keyframe = keyframe;
	}
	
	public void setSubEncKeyframe(int keyframe) {
		sub_enc_keyframe = keyframe;
	}
	
	public void setSubSubEncKeyframe(int keyframe) {
		sub_sub_enc_keyframe = keyframe;
	}
	
	public int getEncMode() {
		return enc_ratemode;
	}
	
	public int getSubEncMode() {
		return sub_enc_ratemode;
	}
	
	public int getSubSubEncMode() {
		return sub_sub_enc_ratemode;
	}
	
	public void setEncMode(int mode) {
		enc_ratemode = mode;
	}
	
	public void setSubEncMode(int mode) {
		sub_enc_ratemode = mode;
	}
	
	public void setSubSubEncMode(int mode) {
		sub_sub_enc_ratemode = mode;
	}
	
	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written into the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order here is the wire format that createFromParcel depends on: strings and
		// ints are read back positionally, with no names or tags.
		dest.writeString(pip);
		dest.writeString(mac);
		dest.writeInt(mRate);
		dest.writeInt(bFrensh);
		dest.writeInt(playWind);
		dest.writeString(did);
		dest.writeString(user);
		dest.writeString(pwd);
		dest.writeString(name);
		dest.writeString(group);
		dest.writeInt(status);
		// the bitmap is not sent; a null placeholder keeps the read order intact
		dest.writeParcelable(null, 1);
		dest.writeInt(sum);
		dest.writeInt(sum_pic);
		dest.writeInt(device_type);
		dest.writeInt(authority);
		// userId is the only long in the layout and must be paired with readLong, not readInt.
		dest.writeLong(userId);
		dest.writeInt(port);
		dest.writeInt(mode);
		dest.writeInt(isChecked);
		// Each of the three encoder tiers is written as rate mode, then bitrate, then keyframe, in
		// main, sub, sub-sub order.
		dest.writeInt(enc_ratemode);
		dest.writeInt(enc_bitrate);
		dest.writeInt(enc_keyframe);
		dest.writeInt(sub_enc_ratemode);
		dest.writeInt(sub_enc_bitrate);
		dest.writeInt(sub_enc_keyframe);
		dest.writeInt(sub_sub_enc_ratemode);
		dest.writeInt(sub_sub_enc_bitrate);
		dest.writeInt(sub_sub_enc_keyframe);
	}

	public static final Creator<CameraParamsBean> CREATOR = new Creator<CameraParamsBean>() {

		@Override
		public CameraParamsBean createFromParcel(Parcel source) {
			// Builds a blank bean with the no-arg constructor and fills it through the setters,
			// one read per field written by writeToParcel.
			CameraParamsBean bean = new CameraParamsBean();
			bean.setPip(source.readString());
			bean.setMac(source.readString());
			bean.setRate(source.readInt());
			bean.setFrensh(source.readInt());
			bean.setPlayWnd(source.readInt());
			bean.setDid(source.readString());
			bean.setUser(source.readString());
			bean.setPwd(source.readString());
			bean.setName(source.readString());
			bean.setGroup(source.readString());
			bean.setStatus(source.readInt());
			// Consumes the null placeholder written for the bitmap, so setBmp receives null here.
			bean.setBmp((Bitmap) source.readParcelable(Bitmap.class
					.getClassLoader()));
			bean.setSum(source.readInt());
			bean.setSum_pic(source.readInt());
			bean.setDevice_type(source.readInt());
			bean.setAuthority(source.readInt());
			// Must stay a readLong to match writeLong; an int read here would shift every later
			// value by four bytes.
			bean.setUserId(source.readLong());
			bean.setPort(source.readInt());
			bean.setMode(source.readInt());
			bean.setChecked(source.readInt());
			// Reads the encoder tiers back in the same mode, bitrate, keyframe order as
			// writeToParcel.
			bean.setEncMode(source.readInt());
			bean.setEncBitRate(source.readInt());
			bean.setEncKeyframe(source.readInt());
			bean.setSubEncMode(source.readInt());
			bean.setSubEncBitRate(source.readInt());
			bean.setSubEncKeyframe(source.readInt());
			bean.setSubSubEncMode(source.readInt());
			bean.setSubSubEncBitRate(source.readInt());
			bean.setSubSubEncKeyframe(source.readInt());
			return bean;
		}

		@Override
		public CameraParamsBean[] newArray(int size) {
			// Returns an array of the requested size whose slots all start as null.
			return new CameraParamsBean[size];
		}
	};

}
