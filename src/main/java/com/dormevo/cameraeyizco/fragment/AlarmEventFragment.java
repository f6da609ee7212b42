/*
 * Shows camera names in a plain list and opens the alarm picture screen for the tapped camera. The
 * cameras are fetched from CameraManage once in onCreateView. onResume rebuilds the adapter's
 * names from that same list in the same order, so adapter positions match cameraList indexes. A
 * tap stores the camera in CameraManage.mCurCamera and passes its DID and name as extras.
 */
package com.dormevo.cameraeyizco.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.LocalPictureListActivity;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.camera.Camera;
import com.dormevo.cameraeyizco.camera.CameraManage;

import java.util.ArrayList;

/**
 * Description：报警事件. Lists the cameras; a tap opens that camera's alarm pictures.
 */
public class AlarmEventFragment extends Fragment implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	private ArrayList<Camera> cameraList = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_list_screen, container, false);
		getActivity().overridePendingTransition(R.anim.in_from_right,
				R.anim.out_to_left);
		mListView = (ListView) view.findViewById(R.id.screen_list);
		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setEmptyView(view.findViewById(R.id.screen_list_empty));
		cameraList = CameraManage.getAllCamList();
		MainTabActivity.setShowTabFrame(1);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeated from onCreateView because returning to this fragment calls only onResume.
		MainTabActivity.setShowTabFrame(1);
		mAdapter.clear();
		for (int i = 0; i < cameraList.size(); i++) {
			mAdapter.add(cameraList.get(i).getName());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes cameraList directly; this holds because the list has no header row and
		// names were added in list order.
		Camera cam = cameraList.get(position);
		// Set before the activity starts, so the next screen can read the current camera from
		// CameraManage.
		CameraManage.mCurCamera = cam;
		Intent intent = new Intent(getActivity(), LocalPictureListActivity.class);
		intent.putExtra("cameraid", cam.getDid());
		intent.putExtra("camera_name", cam.getName());
		startActivity(intent);
	}
}
