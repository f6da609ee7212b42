/*
 * Each click builds a new modal ListPopupWindow anchored to this view, with an ArrayAdapter over
 * the array current at that moment, so a change made through setData shows on the next click.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * Shows the chosen item; a click drops down the list given to setData, and picking a row shows
 * it and reports its index to the ListViewItemClickListener.
 */
public class ComboBox extends TextView implements View.OnClickListener {
	private String[] mData = new String[0];
	private ListViewItemClickListener mListener;

	public ComboBox(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public interface ListViewItemClickListener {
		public void onItemClick(int position);
	}

	public void setData(String[] data) {
		// Must not be null, because onClick reads its length; the array is kept as given.
		mData = data;
	}

	public void setListViewOnClickListener(ListViewItemClickListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no items there is nothing to choose, so no popup opens.
		if (mData.length == 0) {
			return;
		}
		final ListPopupWindow popup = new ListPopupWindow(getContext());
		popup.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, mData));
		popup.setAnchorView(this);
		// Modal, so a touch outside dismisses the popup instead of reaching the views behind it.
		popup.setModal(true);
		popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The text changes before the listener runs, so the listener already sees the
				// chosen row's text.
				setText(mData[position]);
				popup.dismiss();
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		popup.show();
	}
}
