/*
 * Lists the stored cameras and lets the user switch between a local mode, where a row opens that
 * camera's videos found on the SD card, and a remote mode, where a row opens TF-card playback for
 * an online camera. The adapter is built over CameraManage.getAllCamList, while row positions and
 * counts are read through SystemValue.CamManage. Each resume starts a background scan of the video
 * folder that groups .avi files by the camera did before the "!" in their names, stores each
 * camera's count with setSum and swaps the grouped map in on the UI thread. A receiver registered
 * in init refreshes the adapter on camera status changes, but only between onStart and onStop.
 */
package com.dormevo.cameraeyizco.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.AllVideoCheckActivity;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.activity.PlayBackTFActivity;
import com.dormevo.cameraeyizco.adapter.RecordCameraAdapter;
import com.dormevo.cameraeyizco.app.MyApplication;
import com.dormevo.cameraeyizco.bean.MovieInfo;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraErrorInfo;
import com.dormevo.cameraeyizco.camera.CameraManage;
import com.dormevo.cameraeyizco.config.SystemValue;
import com.dormevo.cameraeyizco.dx.custom.XListView;
import com.dormevo.cameraeyizco.utils.ToastUtil;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：录像
 */
public class RecodeEventFragment extends Fragment implements View.OnClickListener,
AdapterView.OnItemClickListener, XListView.IXListViewListener {

	private XListView mListView;
	private View view;
	private RecordCameraAdapter mRecordAapter;
	private ArrayList<Camera> cameraList = null;
	private MyStatusBroadCast broadcast;
	private int curPageNo = 1;// 当前页数
	private int pageSize = 5;// 页记录数
	private final String recordStatus_local = "local";
	private final String recordStatus_remote = "remote";
	/**
	 * Compared with equals in onItemClick to choose which screen a row tap opens.
	 */
	private String recordStatus = recordStatus_local;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_record_event, container,
				false);

		((Button) view.findViewById(R.id.Text_jieorder)).setTextColor(0xFF82807F);
		((Button) view.findViewById(R.id.Text_ongoing)).setTextColor(0xFF82807F);

		((ImageView) view.findViewById(R.id.imageViewjiedan))
		.setImageResource(R.drawable.nav_top_bt_bg);
		((ImageView) view.findViewById(R.id.imageViewcancel))
		.setImageResource(R.drawable.nav_top_bt_bg);

		// Highlights the tab that matches recordStatus before init runs; init then resets the mode
		// and may switch it again.
		if (recordStatus.equals(recordStatus_local)) {
			((Button) view.findViewById(R.id.Text_jieorder)).setTextColor(0xFFFF800C);
			((ImageView) view.findViewById(R.id.imageViewjiedan))
			.setImageResource(R.drawable.nav_top_bt_curr);
		} else {
			((Button) view.findViewById(R.id.Text_ongoing)).setTextColor(0xFFFF800C);
			((ImageView) view.findViewById(R.id.imageViewcancel))
			.setImageResource(R.drawable.nav_top_bt_curr);
		}
		// initView must run first: init sets the adapter on mListView and reads the view field
		// assigned above.
		initView(view);
		init();

		return view;
	}

	private void initView(View view) {
		mListView = (XListView) view.findViewById(R.id.list_order);
		mListView.requestFocus();
		// Pull-to-load is off and the header and footer are hidden, so onRefresh and onLoadMore
		// have nothing to do.
		mListView.setPullLoadEnable(false);
		mListView.hideHeaderView(false);
		mListView.hideFootView(false);

		// 为按钮添加监听器
		view.findViewById(R.id.Text_jieorder).setOnClickListener(this);
		view.findViewById(R.id.Text_ongoing).setOnClickListener(this);

		mListView.setOnItemClickListener(this);
	}

	private void init() {
		// initData forces recordStatus back to local, so after this only the nShowTab check below
		// can select remote.
		initData();

		mRecordAapter = new RecordCameraAdapter(MyApplication.getContext(),
				cameraList);
		mListView.setAdapter(mRecordAapter);

		mListView.setOnItemClickListener(this);

		mRecordAapter.notifyDataSetChanged();

		// Message 3 arrives after one second and only broadcasts the "other" action through the
		// application context.
		mHandler.sendEmptyMessageDelayed(3, 1000);

		broadcast = new MyStatusBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("camera_status_change");
		// Registered on the hosting activity; onDestroy unregisters it from the same activity.
		getActivity().registerReceiver(broadcast, filter);

		// Set to 1 here and reset to 0 when a scan finishes in onPostExecute.
		SystemValue.checkSDStatu = 1;
		// When MainTabActivity.nShowTab is 2, the remote tab is highlighted and the adapter is put
		// in mode 2.
		if (MainTabActivity.nShowTab == 2) {

			((Button) view.findViewById(R.id.Text_jieorder)).setTextColor(0xFF82807F);
			((Button) view.findViewById(R.id.Text_ongoing)).setTextColor(0xFFFF800C);

			((ImageView) view.findViewById(R.id.imageViewjiedan))
			.setImageResource(R.drawable.nav_top_bt_bg);
			((ImageView) view.findViewById(R.id.imageViewcancel))
			.setImageResource(R.drawable.nav_top_bt_bg);

			((ImageView) view.findViewById(R.id.imageViewcancel))
			.setImageResource(R.drawable.nav_top_bt_curr);
			recordStatus = recordStatus_remote;
			mRecordAapter.notifyDataSetChanged();
			mRecordAapter.setMode(2);
		}
	}

	private void initData() {
		recordStatus = recordStatus_local;
		loadCamera();
	}


	private void loadCamera() {
		cameraList = CameraManage.getAllCamList();
	}

	@Override
	public void onClick(View v) {
		// Both tabs are first drawn unselected, then only the tapped one is highlighted.
		MainTabActivity.setShowTabFrame(2);

		((Button) view.findViewById(R.id.Text_jieorder)).setTextColor(0xFF82807F);
		((Button) view.findViewById(R.id.Text_ongoing)).setTextColor(0xFF82807F);

		((ImageView) view.findViewById(R.id.imageViewjiedan))
		.setImageResource(R.drawable.nav_top_bt_bg);
		((ImageView) view.findViewById(R.id.imageViewcancel))
		.setImageResource(R.drawable.nav_top_bt_bg);

		switch (v.getId()) {
		case R.id.Text_jieorder:
			((Button) view.findViewById(v.getId())).setTextColor(0xFFFF800C);
			((ImageView) view.findViewById(R.id.imageViewjiedan))
			.setImageResource(R.drawable.nav_top_bt_curr);
			// Local mode pairs with adapter mode 1 and remote mode with adapter mode 2.
			recordStatus = recordStatus_local;
			mRecordAapter.notifyDataSetChanged();
			mRecordAapter.setMode(1);
			break;
		case R.id.Text_ongoing:
			((Button) view.findViewById(v.getId())).setTextColor(0xFFFF800C);
			((ImageView) view.findViewById(R.id.imageViewcancel))
			.setImageResource(R.drawable.nav_top_bt_curr);
			recordStatus = recordStatus_remote;
			mRecordAapter.notifyDataSetChanged();
			mRecordAapter.setMode(2);
			break;

		default:
			break;
		}
	}

	public void onStart() {
		// bVideoActivity gates the status receiver, so broadcasts arriving while stopped do not
		// refresh the adapter.
		bVideoActivity = true;
		super.onStart();
	}

	public void onStop() {
		bVideoActivity = false;
		super.onStop();
	}

	public void onResume() {

		// The list is hidden when no camera is stored.
		if (getCameraSize() == 0) {
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setVisibility(View.VISIBLE);
		}

		// Every resume starts a new scan; without a mounted or shared card only a toast is shown
		// and maps keeps its last value.
		if (hasSdcard()) {
			loadSdVideo();
		} else {
			ToastUtil.show(getActivity(), getResources().getString(
					R.string.local_picture_show_sd));
		}
		MainTabActivity.setShowTabFrame(2);
		super.onResume();
	}

	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(broadcast);
	}

	public void loadRecordTable() {

	}

	@Override
	public void onRefresh() {
	}

	// 滑到底部加载事件

	@Override
	public void onLoadMore() {
	}

	// 话到指定的记录行，点击进入该TF卡的录像列表
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
		int position = 0;
		// The tapped position is reduced by one before cameras are indexed, so pos 1 maps to
		// camera 0.
		position = pos - 1;

		if (recordStatus.equals(recordStatus_local)) {
			Intent intent = new Intent(getActivity(),
					AllVideoCheckActivity.class);
			// maps stays null until the first scan ends, and clicks in local mode before then
			// are ignored.
			if (null != maps) {
				// Passes this camera's videos from the last finished scan as an array, and the
				// camera index under "zhaogeng".
				intent.putExtra("zhaoxing",
						maps.get(getCamera(position).getDid()).toArray());
				intent.putExtra("zhaogeng", position);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}

		} else if (recordStatus.equals(recordStatus_remote)) {
			Camera bean = getCamera(position);
			String did = bean.getDid();
			String name = bean.getName();
			String pwd = bean.getPwd();
			String user = bean.getUser();
			int status = bean.getStatus();
			mRecordAapter.getMode();
			long userId = bean.getUserId();

			// Only an online camera opens playback; a tap on any other camera does nothing.
			if (status == CameraErrorInfo.CAMERA_ERROR_ON_LINE) {
				Intent intentVid = new Intent(getActivity(),
						PlayBackTFActivity.class);
				intentVid.putExtra("camera_name", name);
				intentVid.putExtra("cameraid", did);
				intentVid.putExtra("user_id", userId);
				intentVid.putExtra("camera_pwd", pwd);
				intentVid.putExtra("camera_user", user);
				startActivity(intentVid);
				getActivity().overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		}
	}

	// //////////////////////--------Handler消息处理---------//////////////////////////////////
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Case 2 has no break and falls into default, so it marks the adapter over and then
			// refreshes it; any what other than 3 only refreshes.
			case 2:
				mRecordAapter.setOver(true);
			default:
				mRecordAapter.notifyDataSetChanged();
				break;
			case 3:
				Intent refresh_Intent = new Intent("other");
				MyApplication.getContext().sendBroadcast(refresh_Intent);
				break;
			}

		};
	};

	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		// A card counts as present when it is mounted or in the "shared" state.
		return (status.equals(Environment.MEDIA_MOUNTED))
				|| ("shared".equals(status));
	}

	private void loadSdVideo() {
		new AsyncTask<Void, Void, Void>() {
			private Map<String, List<MovieInfo>> found;

			@Override
			protected void onPreExecute() {
				// Each scan fills a map of its own, which replaces the previous scan's map only
				// when the scan ends. Scans run one at a time, each on a fresh list.
				found = new HashMap<String, List<MovieInfo>>();
			}

			@Override
			protected Void doInBackground(Void... params) {
				// A fresh list on each scan, filled by getVideoFile before it is grouped below.
				playList = new ArrayList<MovieInfo>();
				File dir = new File(Environment.getExternalStorageDirectory(),
						SystemValue.VideoPath);
				// The folder is created if missing, so a first scan finds no files and gives each
				// camera an empty list.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				getVideoFile(dir);

				// Groups files by exact match of did and name prefix, e.g. "ABC!clip1.avi" goes
				// only to the camera whose did is "ABC"; the cost is cameras times files.
				for (int i = 0; i < getCameraSize(); i++) {
					List<MovieInfo> infos = new ArrayList<MovieInfo>();
					for (int j = 0; j < playList.size(); j++) {

						if (getCamera(i).getDid()
								.equals(playList.get(j).getCamerName())) {
							infos.add(playList.get(j));
						}
					}
					// Each camera's count is stored before its list goes into the map, so a camera
					// with no files gets 0.
					getCamera(i).setSum(infos.size());
					found.put(getCamera(i).getDid(), infos);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Published on the UI thread, so onItemClick never sees a half-filled map.
				maps = found;
				SystemValue.checkSDStatu = 0;
				mRecordAapter.notifyDataSetChanged();
				playList.size();
			}
		}.execute();
	}

	private ArrayList<MovieInfo> playList = null;
	private Map<String, List<MovieInfo>> maps = null;

	// 初始化录像文件List
	private void getVideoFile(final File file) {

		// The filter is used only to fill playList, and the array it returns is thrown away. Only
		// names ending in ".avi", in any case, and holding the "!" after the camera's did are
		// collected. A directory is searched recursively only when its name contains no dot.
		file.listFiles(new FileFilter() {

			@Override
			public boolean accept(File file) {

				// sdCard找到视频文件的后缀名为.avi
				boolean hasFound = false;
				String fileName = file.getName();
				int dotIndex = fileName.lastIndexOf(".");

				if (dotIndex != -1) {
					if (fileName.substring(dotIndex).equalsIgnoreCase(".avi") && fileName.indexOf("!") != -1) {

						String displayName = file.getName();
						MovieInfo mi = new MovieInfo();
						mi.setDisplayName(displayName);
						mi.setPath(file.getAbsolutePath());
						mi.setDate(new Date(file.lastModified()));
						// Split at the first "!": "ABC!clip1.avi" gives camera name "ABC" and
						// video name "clip1.avi".
						mi.setCamerName(displayName.substring(0, displayName.indexOf("!")));
						mi.setVideoName(displayName.substring(displayName.indexOf("!") + 1));

						mi.setSize(getSize(file.length()));
						playList.add(mi);
						hasFound = true;
					}
					;
				} else if (file.isDirectory()) {
					getVideoFile(file);
				}

				return hasFound;
			}
		});
	}

	/**
	 * Count and positions come from SystemValue.CamManage, the same source getCamera indexes.
	 */
	private int getCameraSize() {

		return SystemValue.CamManage.size();
	}

	private Camera getCamera(int pos) {
		return SystemValue.CamManage.getCamera(pos);
	}

	// 获取设备列表
	public ArrayList<Camera> getCameraList() {
		// Returns a new call to CameraManage.getAllCamList, not the cameraList field.
		return CameraManage.getAllCamList();
	}


	private boolean bVideoActivity = false;

	/**
	 * Refreshes the adapter on "camera_status_change" only while bVideoActivity is true and the
	 * adapter exists.
	 */
	private class MyStatusBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (bVideoActivity && "camera_status_change".equals(action)) {
				if (null != mRecordAapter) {
					mRecordAapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Uses integer division, so values truncate: 1024 gives "1024B", 1536 gives "1KB", and exactly
	 * 1048576 gives "1024KB" because each bound is inclusive.
	 */
	private String getSize(long size) {

		// 定义GB的计算常量
		int GB = 1024 * 1024 * 1024;
		// 定义MB的计算常量
		int MB = 1024 * 1024;
		// 定义KB的计算常量
		int KB = 1024;

		if (size <= KB) {
			return new StringBuilder(size + "").append("B").toString();
		} else if (size > KB && size <= MB) {
			return new StringBuilder((size / KB) + "").append("KB").toString();
		} else if (size > MB && size <= GB) {
			return new StringBuilder((size / MB) + "").append("MB").toString();
		} else if (size > 0) {
			// Sizes above 1 GiB use the unit "G", e.g. 5 GiB plus a few bytes gives "5G".
			return new StringBuilder((size / GB) + "").append("G").toString();
		} else {
			return new StringBuilder(size + "").append("B").toString();
		}

	}

}
