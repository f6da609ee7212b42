/*
 * Stores the app's camera list and per-camera media, alarm and sensor records in one SQLite
 * database, behind a single shared helper. getInstance must be called first: it builds the helper
 * and opens the writable database into the static db field, which every other method then uses
 * directly. Rows in the seven tables are linked only by the did text column, so deleteCamera
 * clears a camera's rows from five related tables before removing its camera-list row. Inserts
 * return the new row id, except addFirstpic, which returns whether it got one; updates and deletes
 * return whether any row changed. Queries hand back open cursors that the caller must close.
 */
package com.dormevo.cameraeyizco.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 摄像机数据库操作类
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * 获取数据库单例
	 * 
	 * @param ctx
	 *            Android上下文
	 * @return 数据库单例
	 */
	public static DataBaseHelper getInstance(Context ctx) {
		// The first call builds the helper and opens the writable database, which runs onCreate if
		// the database file does not exist yet. Later calls return the stored instance as is, so
		// their context is not used.
		if (dbHelper == null) {
			dbHelper = new DataBaseHelper(ctx);
			db = dbHelper.getWritableDatabase();
		}

		return dbHelper;
	}

	/**
	 * Private, so instances come only from getInstance; the null factory means default cursors are
	 * used.
	 */
	private DataBaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Creates all seven tables on a fresh database. There are no foreign keys, so the did text
		// is the only link between a camera and its rows in the other tables.
		db.execSQL(CREATE_CAMERA_TABLE);
		db.execSQL(CREATE_SELECTED_TABLE);
		db.execSQL(CREATE_VIDEO_PICTURE_TABLE);
		db.execSQL(CREATE_ALARMLOG_TABLE);
		db.execSQL(CREATE_FIRSTPIC_TABLE);
		db.execSQL(CREATE_ALARMVOICE_TABLE);
		db.execSQL(CREATE_SENSOR_TABLE);
	}

	/**
	 * Runs only when DATABASE_VERSION is higher than the version stored in the database file; with
	 * the body empty, existing tables and data stay as they are on a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public void close() {
		// Clearing dbHelper first means the next getInstance call builds a new helper and reopens
		// db. Methods must not be called on an old reference after this, since they all use the
		// closed db.
		dbHelper = null;
		db.close();
	}

	/**
	 * 删除某条报警日志
	 * 
	 * @param did
	 * @param createtime
	 * @return
	 */
	public boolean delAlarmLog(String did, String createtime) {
		// Both did and createtime must match, so several logs of one camera with the same
		// createtime text are all removed together.
		return db.delete(DATABASE_ALARMLOG_TABLE,
				KEY_DID + "=?" + " and " + KEY_CREATETIME + "=?",
				new String[] { did, createtime }) > 0;
	}

	/**
	 * 主界面　创建摄像机
	 */
	public long createCamera(String name, String did, String user, String pwd,
			String ip, String group, int port, int encMode, int encBitrate,
			int keyFrame, int subEncMode, int subEncBitrate, int subKeyFrame,
			int subSubEncMode, int subSubEncBitrate, int subSubKeyFrame) {

		// name, did, user and pwd are declared not null in the table, so a null for any of them
		// makes insert fail and return -1. pip and groups accept null.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_USER, user);
		initialValues.put(KEY_PWD, pwd);
		initialValues.put(KEY_PIP, ip);
		initialValues.put(KEY_PORT, port);
		initialValues.put(KEY_GROUP, group);
		initialValues.put(KEY_ENCMODE, encMode);
		initialValues.put(KEY_ENCBITRATE, encBitrate);
		initialValues.put(KEY_ENCKEYFRAME, keyFrame);
		initialValues.put(KEY_SUBENCMODE, subEncMode);
		initialValues.put(KEY_SUBENCBITRATE, subEncBitrate);
		initialValues.put(KEY_SUBENCKEYFRAME, subKeyFrame);
		initialValues.put(KEY_SUBSUBENCMODE, subSubEncMode);
		initialValues.put(KEY_SUBSUBENCBITRATE, subSubEncBitrate);
		initialValues.put(KEY_SUBSUBENCKEYFRAME, subSubKeyFrame);

		return db.insert(DATABASE_TABLE, null, initialValues);
	}

	/**
	 * 报警设置　创建摄像机
	 * 
	 * @param name
	 * @param did
	 * @param user
	 * @param pwd
	 * @param ip
	 * @param uid
	 * @return
	 */
	public long createSelectedCamera(String name, String did, String user,
			String pwd, String ip, String group, int port, int uid, int rate) {

		// Fills the separate selected-camera table, which keeps uid and rate instead of encoder
		// settings; the same not-null rule applies to name, did, user and pwd.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_USER, user);
		initialValues.put(KEY_PWD, pwd);
		initialValues.put(KEY_PIP, ip);
		initialValues.put(KEY_PORT, port);
		initialValues.put(KEY_UID, uid);
		initialValues.put(KEY_RATE, rate);
		initialValues.put(KEY_GROUP, group);

		return db.insert(DATABASE_SELECTED_TABLE, null, initialValues);
	}

	/**
	 * 删除某个摄像机
	 * 
	 * @param did
	 * @return 删除成功or失败
	 */
	public boolean deleteCamera(String did) {
		// The camera's rows go from the first-picture, media, alarm-log, alarm-voice and sensor
		// tables before the camera-list row. Each delete is its own statement, and the
		// selected-camera table is not touched here.
		db.delete(DATABASE_FIRSTPIC_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) });
		db.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) });// 删除该当前该选中摄像机所有图片　视频
		db.delete(DATABASE_ALARMLOG_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) });
		db.delete(DATABASE_ALARMVOICE_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) });
		db.delete(DATABASE_SENSOR_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) });
		// The result reflects only this last delete: a DID with media rows but no camera-list row
		// still returns false after its other rows are gone.
		return db.delete(DATABASE_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;
	}

	/**
	 * 删除某个选中的摄像机
	 * 
	 * @param did
	 * @return 删除成功or失败
	 */
	public boolean deleteSelectedCamera(String did) {

		// Every selected-camera row with this DID is removed, so duplicates go together.
		return db.delete(DATABASE_SELECTED_TABLE, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;

	}

	/**
	 * 删除所有选中的摄像机
	 * 
	 * @return
	 */
	public boolean deleteSelectedCamera() {

		// A null where clause deletes all rows of the selected-camera table.
		return db.delete(DATABASE_SELECTED_TABLE, null, null) > 0;

	}

	/**
	 * 查询所有摄像机
	 * 
	 * @return 摄像机列表
	 */
	public Cursor fetchAllCameras() {

		// No sort order is given, so rows come in whatever order SQLite yields. Index-based cursor
		// reads must follow the order of this projection.
		return db.query(DATABASE_TABLE, new String[] { KEY_ID, KEY_NAME,
				KEY_DID, KEY_USER, KEY_PWD, KEY_PIP, KEY_PORT, KEY_GROUP,
				KEY_ENCMODE, KEY_ENCBITRATE, KEY_ENCKEYFRAME, KEY_SUBENCMODE,
				KEY_SUBENCBITRATE, KEY_SUBENCKEYFRAME, KEY_SUBSUBENCMODE,
				KEY_SUBSUBENCBITRATE, KEY_SUBSUBENCKEYFRAME }, null, null,
				null, null, null, null);
	}

	/**
	 * 查询所有选中的摄像机
	 * 
	 * @return 摄像机列表
	 */
	public Cursor fetchAllSelectedCameras() {

		// The projection ends with uid, rate and group, matching the selected-camera table's
		// columns.
		return db
				.query(DATABASE_SELECTED_TABLE, new String[] { KEY_ID,
						KEY_NAME, KEY_DID, KEY_USER, KEY_PWD, KEY_PIP,
						KEY_PORT, KEY_UID, KEY_RATE, KEY_GROUP }, null, null,
						null, null, null, null);
	}

	/**
	 * 更新某个摄像机
	 * 
	 * @param oldDID
	 * @param name
	 *            摄像机名称
	 * @param did
	 * @param user
	 * @param pwd
	 * @param ip
	 * @return 更新成功or失败
	 */
	public boolean updateCamera(String oldDID, String name, String did,
			String user, String pwd, String ip, int port, String group,
			int encMode, int encBitrate, int keyFrame, int subEncMode,
			int subEncBitrate, int subKeyFrame, int subSubEncMode,
			int subSubEncBitrate, int subSubKeyFrame) {
		// The row is found by oldDID and did is written into it, so one call can change a camera's
		// DID. Rows for oldDID in the media, alarm and sensor tables keep the old value.
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_DID, did);
		args.put(KEY_USER, user);
		args.put(KEY_PWD, pwd);
		args.put(KEY_PIP, ip);
		args.put(KEY_PORT, port);
		args.put(KEY_GROUP, group);
		args.put(KEY_ENCMODE, encMode);
		args.put(KEY_ENCBITRATE, encBitrate);
		args.put(KEY_ENCKEYFRAME, keyFrame);
		args.put(KEY_SUBENCMODE, subEncMode);
		args.put(KEY_SUBENCBITRATE, subEncBitrate);
		args.put(KEY_SUBENCKEYFRAME, subKeyFrame);
		args.put(KEY_SUBSUBENCMODE, subSubEncMode);
		args.put(KEY_SUBSUBENCBITRATE, subSubEncBitrate);
		args.put(KEY_SUBSUBENCKEYFRAME, subSubKeyFrame);
		// Every camera-list row with oldDID gets the same values; false means no row had that DID.
		return db.update(DATABASE_TABLE, args, KEY_DID + "=?",
				new String[] { String.valueOf(oldDID) }) > 0;
	}

	/**
	 * 更新某个选中的摄像机
	 * 
	 * @param oldDID
	 * @param name
	 *            摄像机名称
	 * @param did
	 * @param user
	 * @param pwd
	 * @param ip
	 * @param rate
	 * @return 更新成功or失败
	 */
	public boolean updateSelectedCamera(String oldDID, String name,
			String did, String user, String pwd, String ip, int port,
			int rate, String group) {
		// uid is not among the updated columns, so it keeps the value set by createSelectedCamera.
		ContentValues args = new ContentValues();
		args.put(KEY_NAME, name);
		args.put(KEY_DID, did);
		args.put(KEY_USER, user);
		args.put(KEY_PWD, pwd);
		args.put(KEY_PIP, ip);
		args.put(KEY_PORT, port);
		args.put(KEY_RATE, rate);
		args.put(KEY_GROUP, group);
		return db.update(DATABASE_SELECTED_TABLE, args, KEY_DID + "=?",
				new String[] { String.valueOf(oldDID) }) > 0;
	}

	/**
	 * 保存摄像机基本信息
	 * 
	 * @param oldDID
	 *            摄像机原来这DID
	 * @param did
	 * @param username
	 * @param pwd
	 * @return
	 */
	public boolean updateCameraDID(String oldDID, String did, String username,
			String pwd) {
		// Changes DID and credentials together and leaves name, address and encoder settings as
		// they are. Like updateCamera, it touches only the camera-list table.
		ContentValues values = new ContentValues();
		values.put(KEY_DID, did);
		values.put(KEY_USER, username);
		values.put(KEY_PWD, pwd);

		return db.update(DATABASE_TABLE, values, KEY_DID + "=?",
				new String[] { String.valueOf(oldDID) }) > 0;
	}

	/**
	 * 主界面　更改摄像机用户名和密码
	 * 
	 * @param did
	 * @param username
	 * @param pwd
	 * @return 更新成功or失败
	 */
	public boolean updateCameraUser(String did, String username, String pwd) {

		// Only user and pwd change; the DID serves purely as the lookup key.
		ContentValues values = new ContentValues();
		values.put(KEY_USER, username);
		values.put(KEY_PWD, pwd);

		return db.update(DATABASE_TABLE, values, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;
	}

	/**
	 * 主界面　更新摄像机昵称
	 * 
	 * @param name
	 * @param did
	 * @return
	 */
	public boolean updateCameraName(String name, String did) {
		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);

		return db.update(DATABASE_TABLE, values, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;
	}

	/**
	 * 报警设置　更改摄像机用户名和密码
	 * 
	 * @param did
	 * @param username
	 * @param pwd
	 * @return 更新成功or失败
	 */
	public boolean updateSelectedCameraUser(String did, String username,
			String pwd) {

		// Same as updateCameraUser, but against the selected-camera table, which the main-list
		// update does not touch.
		ContentValues values = new ContentValues();
		values.put(KEY_USER, username);
		values.put(KEY_PWD, pwd);

		return db.update(DATABASE_SELECTED_TABLE, values, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;
	}

	/**
	 * 报警设置的更新报警提示音
	 * 
	 * @param did
	 * @param voice
	 * @return 更新成功or失败
	 */
	public boolean updateCameraAlarmVioce(String did, String voice) {

		// The voice goes into the name column of the alarm-voice table. This only rewrites
		// existing rows for the DID, so it returns false and stores nothing if createAlarmVioce
		// has not run for that camera.
		ContentValues values = new ContentValues();
		values.put(KEY_DID, did);
		values.put(KEY_NAME, voice);

		return db.update(DATABASE_ALARMVOICE_TABLE, values, KEY_DID + "=?",
				new String[] { String.valueOf(did) }) > 0;
	}

	/**
	 * 更新传感器名称
	 * 
	 * @param name
	 * @param did
	 * @param oldname
	 * @return
	 */
	public boolean updateSensor(String name, String did, String oldname) {

		ContentValues values = new ContentValues();
		values.put(KEY_NAME, name);

		// Only the sensor of this did whose current name equals oldname is renamed.
		return db.update(DATABASE_SENSOR_TABLE, values, KEY_DID + "=? and "
				+ KEY_NAME + "=?", new String[] { did, oldname }) > 0;
	}

	/**
	 * 创建摄像机视屏（录像）或图片
	 * 
	 * @param did
	 * @param filepath
	 * @param type
	 * @return
	 */
	public long createVideoOrPic(String did, String filepath, String type,
			String createtime, String sersorName) {
		// All five columns are not null in the table, so each argument must be non-null for the
		// insert to succeed. queryAllVideo and queryAllPicture split rows on whether type equals
		// TYPE_VIDEO.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_FILEPATH, filepath);
		initialValues.put(KEY_TYPE, type);
		initialValues.put(KEY_SERSORNAME, sersorName);
		initialValues.put(KEY_CREATETIME, createtime);

		return db.insert(DATABASW_VIDEOPICTURE_TABLE, null, initialValues);
	}

	/**
	 * 创建报警提示音
	 * 
	 * @param did
	 * @param name
	 * @return
	 */
	public long createAlarmVioce(String did, String name) {
		// Adds a row without checking for an existing one. A second call for the same DID adds a
		// second row, and updateCameraAlarmVioce then rewrites both.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_NAME, name);

		return db.insert(DATABASE_ALARMVOICE_TABLE, null, initialValues);
	}

	/**
	 * 创建传感器
	 * 
	 * @param did
	 * @param name
	 * @return
	 */
	public long createAlarmSensor(String did, String name, int type, int pos) {
		// pos and type are integer columns. KEY_SENSORTYPE names a column called type, the same
		// text as KEY_TYPE but in the sensor table.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_NAME, name);
		initialValues.put(KEY_SENSORPOS, pos);
		initialValues.put(KEY_SENSORTYPE, type);

		return db.insert(DATABASE_SENSOR_TABLE, null, initialValues);
	}

	/**
	 * 查询某个摄像机所有传感器
	 * 
	 * @param did
	 * @return
	 */
	public Cursor queryAllSensor(String did) {
		// Returns every sensor row for the DID, with the DID bound as a parameter and no sort
		// order.
		String sql = "select * from " + DATABASE_SENSOR_TABLE + " where "
				+ " did=?";
		return db.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/**
	 * 查询某个摄像机所有录像
	 * 
	 * @param did
	 * @return
	 */
	public Cursor queryAllVideo(String did) {
		// TYPE_VIDEO is written into the SQL as a quoted literal, while the DID is bound. Sorting
		// by filepath desc compares path text, so with equal prefixes a path ending in 20 comes
		// before one ending in 100, since '2' sorts above '1'.
		String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
				+ " type='" + TYPE_VIDEO + "' and " + KEY_DID
				+ "=? order by " + KEY_FILEPATH + " desc";
		return db.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/**
	 * 查询某个摄像机所有图片
	 * 
	 * @param did
	 * @return
	 */
	public Cursor queryAllPicture(String did) {
		// Every row of the DID but its videos: snapshots and alarm pictures.
		String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
				+ " type<>? and did=?";
		// TYPE_VIDEO is bound first and the DID second, matching the order of the two
		// placeholders.
		return db.rawQuery(sql, new String[] { TYPE_VIDEO, String.valueOf(did) });
	}

	/**
	 * 查询某摄像机报警提示音
	 * 
	 * @param did
	 * @return
	 */
	public Cursor queryAlarmVioce(String did) {
		// More than one row can come back if createAlarmVioce was called repeatedly for the DID.
		String sql = "select * from " + DATABASE_ALARMVOICE_TABLE + " where "
				+ " did=?";
		return db.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/**
	 * 根据时间　查询视频图片
	 * 
	 * @param date
	 * @param did
	 * @param type
	 * @return
	 */
	public Cursor queryVideoOrPictureByDate(String did, String date, String type) {
		// Only rows of the given type are returned, and createtime must equal date exactly as a
		// string, so date must use the same text format that createVideoOrPic stored.
		String sql = "select * from " + DATABASW_VIDEOPICTURE_TABLE + " where "
				+ " type=? and " + KEY_DID
				+ "=? and " + KEY_CREATETIME + "=?";
		// Arguments are bound in placeholder order: type, then did, then date.
		return db.rawQuery(sql,
				new String[] { type, String.valueOf(did), String.valueOf(date) });
	}

	/**
	 * 删除某个视频图片对应的纪录
	 * 
	 * @param did
	 * @param filename
	 * @return
	 */
	public boolean deleteVideoOrPicture(String did, String filename, String type) {
		// A row is removed only when both did and filepath match. filename must be the same text
		// that createVideoOrPic stored as filepath.
		return db.delete(DATABASW_VIDEOPICTURE_TABLE,
				KEY_DID + "=? and " + KEY_FILEPATH + "=? ",
				new String[] { did, filename }) > 0;
	}

	/**
	 * 删除报警提示音
	 * 
	 * @param did
	 * @return
	 */
	public boolean deleteAlarmVioce(String did) {
		// Removes all alarm-voice rows of the DID, including any duplicates.
		return db.delete(DATABASE_ALARMVOICE_TABLE, KEY_DID + "=?",
				new String[] { did }) > 0;
	}

	/**
	 * 删除所有图片或者视频记录
	 * 
	 * @param did
	 * @param type
	 * @return
	 */
	public boolean deleteAllVideoOrPicture(String did, String type) {
		// Removes only rows of the given type; passing TYPE_VIDEO clears the camera's videos and
		// keeps its pictures.
		return db.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=? and "
				+ KEY_TYPE + "=?", new String[] { did, type }) > 0;
	}

	// 删除某个摄像机所有录像和图片
	public boolean deldteAllVideoPicture(String did) {
		// Unlike deleteAllVideoOrPicture, ignores type and removes every media row of the DID.
		return db.delete(DATABASW_VIDEOPICTURE_TABLE, KEY_DID + "=?",
				new String[] { did }) > 0;
	}

	/*********** 报警记录的相关表操作 ******************/

	// 新增报警日志
	public long insertAlarmLogToDB(String did, String messagecontent,
			String createtime) {
		// insertOrThrow throws an SQLException on failure, such as a null hitting a not-null
		// column, where the other inserts here return -1.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_ALARMLOG_CONTENT, messagecontent);
		initialValues.put(KEY_CREATETIME, createtime);
		return db.insertOrThrow(DATABASE_ALARMLOG_TABLE, null, initialValues);
	}

	// 查询所有报警日志
	public Cursor queryAllAlarmLog(String did) {
		// createtime is a text column compared as text, so newest comes first only if the stored
		// strings sort in time order.
		String sql = "select * from " + DATABASE_ALARMLOG_TABLE + " where "
				+ KEY_DID + "=?" + " order by " + KEY_CREATETIME
				+ " desc";
		return db.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/*********** 报警首屏图片的相关表操作 ******************/

	/**
	 * 新增报警首屏表里的数据
	 * 
	 * @param did
	 * @param filename
	 * @return
	 */
	public boolean addFirstpic(String did, String filename) {
		// Autoincrement ids start at 1 and insert returns -1 on failure, so > 0 is true exactly
		// when the row was added.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_FILEPATH, filename);
		return db.insert(DATABASE_FIRSTPIC_TABLE, null, initialValues) > 0;
	}

	/**
	 * 通过报警设备DID获取数据
	 * 
	 * @param did
	 * @return
	 */
	public Cursor queryFirstpic(String did) {
		// addFirstpic never replaces older rows, so one DID may return several.
		String sql = "select * " + " from " + DATABASE_FIRSTPIC_TABLE
				+ " where " + KEY_DID + "=?";
		return db.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	// 删除某个摄像机所有传感器
	public boolean deleteAlarmSensor(String did) {
		// Removes every sensor row of the DID; deleteCamera also clears this table as part of its
		// cascade.
		return db.delete(DATABASE_SENSOR_TABLE, KEY_DID + "=?",
				new String[] { did }) > 0;
	}

	/**************** 表格管理主键 ********************/

	public static final String KEY_ID = "id";

	/**************** 表格管理字段键 ******************/

	public static final String KEY_NAME = "name";// 名称
	public static final String KEY_PIP = "pip";// ip
	public static final String KEY_PWD = "pwd";// 密码
	public static final String KEY_USER = "user";// 用户名
	public static final String KEY_RATE = "rate";// rate
	public static final String KEY_DID = "did";// DID
	public static final String KEY_PORT = "port";// port
	public static final String KEY_UID = "uid";// uid
	/**
	 * The column text is groups, so cursor reads by name must use this constant rather than the
	 * word group.
	 */
	public static final String KEY_GROUP = "groups";// 分组

	/**
	 * Encoder settings for three streams, stored only in the camera-list table; the bitrate column
	 * texts are spelled enbitrate.
	 */
	public static final String KEY_ENCMODE = "encmode";
	public static final String KEY_ENCBITRATE = "enbitrate";
	public static final String KEY_ENCKEYFRAME = "keyframe";
	public static final String KEY_SUBENCMODE = "subencmode";
	public static final String KEY_SUBENCBITRATE = "subenbitrate";
	public static final String KEY_SUBENCKEYFRAME = "subkeyframe";
	public static final String KEY_SUBSUBENCMODE = "subsubencmode";
	public static final String KEY_SUBSUBENCBITRATE = "subsubenbitrate";
	public static final String KEY_SUBSUBENCKEYFRAME = "subsubkeyframe";

	public static final String KEY_TYPE = "type";
	public static final String KEY_SERSORNAME = "sersorname";
	public static final String KEY_FILEPATH = "filepath";
	public static final String KEY_CREATETIME = "createtime";

	public static final String KEY_ALARMLOG_CONTENT = "content";

	public static final String KEY_SENSORPOS = "pos";
	/**
	 * Same column text as KEY_TYPE, used here for the integer type column of the sensor table.
	 */
	public static final String KEY_SENSORTYPE = "type";

	/**
	 * Values for the media table's type column. The queries here test only for TYPE_VIDEO, so
	 * every other value counts as a picture.
	 */
	public static final String TYPE_PICTURE = "picture";
	public static final String TYPE_VIDEO = "video";

	public static final String TYPE_ALARM_PICTURE = "alarmpicture";
	public static final String TYPE_ALARM_PICTURE1 = "alarmpicture1";
	public static final String TYPE_ALARM_PICTURE2 = "alarmpicture2";
	public static final String TYPE_ALARM_PICTURE3 = "alarmpicture3";
	public static final String TYPE_ALARM_PICTURE4 = "alarmpicture4";
	public static final String TYPE_ALARM_PICTURE5 = "alarmpicture5";
	public static final String TYPE_ALARM_PICTURE6 = "alarmpicture6";
	public static final String TYPE_ALARM_PICTURE7 = "alarmpicture7";

	/**************** 数据库版本和名称 ******************/

	private static final String DATABASE_NAME = "ip_ecszo_camera_database";
	private static final String DATABASE_TABLE = "cameralist_db";// 存储用户摄像机信息的表格
	/**
	 * Kept apart from the main camera list and holds uid and rate instead of encoder settings.
	 */
	private static final String DATABASE_SELECTED_TABLE = "selectcameralist_db";
	private static final String DATABASW_VIDEOPICTURE_TABLE = "cameravidpic";// 存储用户图片视频路径表格
	private static final String DATABASE_ALARMLOG_TABLE = "alarmlog";// 存储报警记录表格
	private static final String DATABASE_ALARMVOICE_TABLE = "alarmvoice";// 存储报警提示音表格
	private static final String DATABASE_FIRSTPIC_TABLE = "firstpic";// 存储报警首屏图片
	private static final String DATABASE_SENSOR_TABLE = "sensor_db";// 存储传感器表格
	private static final int DATABASE_VERSION = 1;// 数据库版本，用于管理数据库版本升级

	/**
	 * Set by getInstance and cleared by close; one instance is shared by the whole process.
	 */
	private static DataBaseHelper dbHelper;

	/**
	 * The open writable database used by every instance method; it is null until the first
	 * getInstance call.
	 */
	private static SQLiteDatabase db;

	/**************** 创建数据库表格 ****************** */

	private static final String CREATE_CAMERA_TABLE = "create table "
			+ DATABASE_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_NAME + " text not null, " + KEY_DID
			+ " text not null, " + KEY_USER + " text not null, " + KEY_PWD
			+ " text not null, " + KEY_PIP + " text, " + KEY_PORT + " integer, "
			+ KEY_GROUP + " text, " + KEY_ENCMODE + " integer, "
			+ KEY_ENCBITRATE + " integer, " + KEY_ENCKEYFRAME + " integer, "
			+ KEY_SUBENCMODE + " integer, " + KEY_SUBENCBITRATE + " integer, "
			+ KEY_SUBENCKEYFRAME + " integer, " + KEY_SUBSUBENCMODE
			+ " integer, " + KEY_SUBSUBENCBITRATE + " integer, "
			+ KEY_SUBSUBENCKEYFRAME + " integer" + ");";

	/**
	 * Shares the camera table's first columns but has uid and rate in place of encoder settings.
	 */
	private static final String CREATE_SELECTED_TABLE = "create table "
			+ DATABASE_SELECTED_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_NAME + " text not null, " + KEY_DID
			+ " text not null, " + KEY_USER + " text not null, " + KEY_PWD
			+ " text not null, " + KEY_PIP + " text, " + KEY_PORT + " integer, "
			+ KEY_UID + " integer, " + KEY_RATE + " integer, " + KEY_GROUP
			+ " text);";

	/**
	 * Column order here differs from the insert call, which does not matter because ContentValues
	 * names each column.
	 */
	private static final String CREATE_VIDEO_PICTURE_TABLE = "create table "
			+ DATABASW_VIDEOPICTURE_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_DID + " text not null, " + KEY_FILEPATH
			+ " text not null, " + KEY_CREATETIME + " text not null, " + KEY_TYPE
			+ " text not null, " + KEY_SERSORNAME + " text not null);";

	private static final String CREATE_ALARMLOG_TABLE = "create table "
			+ DATABASE_ALARMLOG_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_DID + " text not null, "
			+ KEY_ALARMLOG_CONTENT + " text not null, " + KEY_CREATETIME
			+ " text not null);";

	private static final String CREATE_FIRSTPIC_TABLE = "create table "
			+ DATABASE_FIRSTPIC_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement," + KEY_DID + " text not null, " + KEY_FILEPATH
			+ " text not null" + ")";

	private static final String CREATE_ALARMVOICE_TABLE = "create table "
			+ DATABASE_ALARMVOICE_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_DID + " text not null, " + KEY_NAME
			+ " text not null);";

	/**
	 * name comes before did here, unlike the other tables, and queryAllSensor selects every
	 * column, so reads by column index must follow this order.
	 */
	private static final String CREATE_SENSOR_TABLE = "create table "
			+ DATABASE_SENSOR_TABLE + "(" + KEY_ID + " integer primary key"
			+ " autoincrement, " + KEY_NAME + " text not null, " + KEY_DID
			+ " text not null, " + KEY_SENSORPOS + " integer, " + KEY_SENSORTYPE
			+ " integer);";
}
