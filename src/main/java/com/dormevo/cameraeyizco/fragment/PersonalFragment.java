/*
 * Shows the settings-center screen and routes taps on its entries: five of the six registered
 * entries either open a settings, help, about or WX screen, or raise a dialog that shuts the app
 * down. Creating the view and every tap both report frame 3 to MainTabActivity through its static
 * setShowTabFrame. On confirmation the dialog releases all cameras, uninitializes the native
 * camera library, stops BridgeService and then kills the process.
 */
package com.dormevo.cameraeyizco.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.activity.ActivitySystemAbout;
import com.dormevo.cameraeyizco.activity.ActivitySystemHelp;
import com.dormevo.cameraeyizco.activity.ActivitySystemSet;
import com.dormevo.cameraeyizco.activity.ActivitySystemWX;
import com.dormevo.cameraeyizco.activity.MainTabActivity;
import com.dormevo.cameraeyizco.camera.BridgeService;
import com.dormevo.cameraeyizco.config.SystemValue;

import hsl.p2pipcam.nativecaller.CameraSdk;

/**
 * Description：设置中心
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal, container,
				false);

		// 注册监听器
		view.findViewById(R.id.nav_tab1_1).setOnClickListener(this);
		view.findViewById(R.id.nav_tab1_2).setOnClickListener(this);
		view.findViewById(R.id.nav_tab1_3).setOnClickListener(this);
		// nav_tab2_1 gets this listener too, but onClick has no case for it, so its taps reach the
		// default branch and only report frame 3.
		view.findViewById(R.id.nav_tab2_1).setOnClickListener(this);
		view.findViewById(R.id.nav_tab2_2).setOnClickListener(this);
		view.findViewById(R.id.nav_tab2_3).setOnClickListener(this);

		MainTabActivity
		.setShowTabFrame(3);

		return view;
	}

	@Override
	public void onClick(View v) {
		// Reported before the switch, so any tap on a registered entry marks frame 3, whichever
		// branch follows.
		MainTabActivity
		.setShowTabFrame(3);
		switch (v.getId()) {
		case R.id.nav_tab1_1:
			Intent intent = new Intent(getActivity(), ActivitySystemSet.class);
			getActivity().startActivity(intent);
			break;
		case R.id.nav_tab1_2:
			// Reuses the intent variable declared in the first case, since all cases of the switch
			// share one scope.
			intent = new Intent(getActivity(), ActivitySystemHelp.class);
			getActivity().startActivity(intent);
			break;
		case R.id.nav_tab1_3:
			intent = new Intent(getActivity(), ActivitySystemAbout.class);
			getActivity().startActivity(intent);
			break;
		case R.id.nav_tab2_2:
			intent = new Intent(getActivity(), ActivitySystemWX.class);
			getActivity().startActivity(intent);
			break;
		case R.id.nav_tab2_3:
			showSureDialog(getActivity());
			break;
		default:
			break;
		}
	}


	public void showSureDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.drawable.ic_launcher);

		// The title is the exit string and the app name joined by one space.
		builder.setTitle(new StringBuilder(getResources().getString(
				R.string.exit))
		.append(" ")
		.append(getResources().getString(R.string.app_name))
		.toString());
		builder.setMessage(R.string.exit_chenxu_show);

		builder.setPositiveButton(R.string.str_ok,
				new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Cameras are released while the native library is still initialized, and
				// UnInitLib runs only after that.
				SystemValue.CamManage.releaseAllCamera();
				CameraSdk.UnInitLib();
				Intent intent = new Intent(PersonalFragment.this
						.getActivity(), BridgeService.class);
				Log.d("NativeCaller", "stopService(intent)");
				PersonalFragment.this.getActivity().stopService(
						intent);

				// killProcess ends this process, so System.exit and finish below run only if the
				// kill has not yet taken effect.
				android.os.Process.killProcess(android.os.Process
						.myPid());
				System.exit(1);
				PersonalFragment.this.getActivity().finish();
			}
		});
		// With a null listener the cancel button just dismisses the dialog.
		builder.setNegativeButton(R.string.str_cancel, null);
		builder.show();
	}
}
