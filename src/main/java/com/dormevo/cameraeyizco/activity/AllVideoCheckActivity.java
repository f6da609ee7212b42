/*
 * Builds a list screen from the MovieInfo array passed in the intent, one row per file showing its
 * name and size. A tap sends the file to any installed player through ACTION_VIEW with a video
 * MIME type.
 */
package com.dormevo.cameraeyizco.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.bean.MovieInfo;

import java.io.File;

/**
 * Lists one camera's recordings on the phone (the "zhaoxing" extra, MovieInfo[] as Object[]); a
 * tap hands the file to a video player.
 */
public class AllVideoCheckActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private Object[] videos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_screen);
		loadActionBar(getResources().getString(R.string.screen_videos));
		// The extra is required, since videos is dereferenced below without a null check. Each
		// element is cast back to MovieInfo, because the array arrives as Object[].
		videos = (Object[]) getIntent().getSerializableExtra("zhaoxing");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		for (int i = 0; i < videos.length; i++) {
			MovieInfo info = (MovieInfo) videos[i];
			adapter.add(info.getVideoName() + "  " + info.getSize());
		}
		ListView listView = (ListView) findViewById(R.id.screen_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setEmptyView(findViewById(R.id.screen_list_empty));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows were added in array order, so the list position indexes videos directly.
		MovieInfo info = (MovieInfo) videos[position];
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(info.getPath())), "video/*");
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back_id:
			finish();
			break;
		}
	}
}
