/*
 * Shows a three-page swipeable introduction, then opens MainTabActivity. initViews builds each
 * page from a bitmap returned by Utils.getBitmap, or from an inflated layout when that returns
 * null. It then creates one dot per page and attaches GuidePageAdapter, with this activity as the
 * page-change listener. onPageSelected swaps dot backgrounds to mark the current page. When the
 * adapter builds the page at position 2, it posts a delayed message whose handler starts
 * MainTabActivity and finishes this activity.
 */
package com.dormevo.cameraeyizco.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormevo.cameraeyizco.R;
import com.dormevo.cameraeyizco.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{
	private ViewPager mViewPager;
	/**
	 * Pages in display order; both the adapter and initdots index into this list, so its size sets
	 * getCount and the number of dots.
	 */
	private List<View> mPagerViews;
	private List<View> mDotViews;
	private LinearLayout mDotsLayout;
	private ImageView mImageView;
	private String tag;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		initViews();
	}

	private void initViews() {
		mViewPager = (ViewPager)findViewById(R.id.guide_viewpager);
		mDotsLayout = (LinearLayout)findViewById(R.id.dots_layout);
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		mPagerViews = new ArrayList<View>();
		// Each branch adds exactly one view, so the list always holds three pages whichever
		// bitmaps are found.
		Bitmap bitmap1=Utils.getBitmap("welcom01");
		if(bitmap1!=null){
			ImageView img = new ImageView(this);
			img.setImageBitmap(bitmap1);
			mPagerViews.add(img);
		}else {
			mPagerViews.add(mInflater.inflate(R.layout.guide_pagerview_page1, null));
		}
		Bitmap bitmap2=Utils.getBitmap("welcom02");
		if(bitmap2!=null){
			ImageView img = new ImageView(this);
			img.setImageBitmap(bitmap2);
			mPagerViews.add(img);
		}else {
			mPagerViews.add(mInflater.inflate(R.layout.guide_pagerview_page2, null));
		}
		Bitmap bitmap3=Utils.getBitmap("welcom03");
		if(bitmap3!=null){
			ImageView img = new ImageView(this);
			img.setImageBitmap(bitmap3);
			mPagerViews.add(img);
		}else {
			mPagerViews.add(mInflater.inflate(R.layout.guide_pagerview_page4, null));
		}
		
		// Must run after all pages are added, because initdots creates one dot per entry in
		// mPagerViews.
		initdots();
		mViewPager.setAdapter(new GuidePageAdapter());
		mViewPager.setOnPageChangeListener(this);
		
		tag = getIntent().getStringExtra("come_from");
	}
	
	/**
	 * 初始化圆点
	 */
	private void initdots(){
		// Clearing first keeps a repeated call from stacking a second row of dots.
		mDotsLayout.removeAllViews();
		mDotViews = new ArrayList<View>();
		mDotViews.clear();
		for (int i = 0; i < mPagerViews.size(); i++) {
			View view = new View(GuideActivity.this);
			// Dot 0 starts as locality_normal and the rest as locality_focus, the same pairing
			// onPageSelected gives the selected and unselected pages.
			if (i==0) {
				view.setBackgroundResource(R.drawable.locality_normal);
			}else {
				view.setBackgroundResource(R.drawable.locality_focus);
			}
			// Each dot is a 6 dp square with 4 dp side margins and an 8 dp bottom margin, each
			// converted through Utils.dipToPx.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dipToPx(GuideActivity.this, 6), Utils.dipToPx(GuideActivity.this, 6));
			layoutParams.setMargins(Utils.dipToPx(GuideActivity.this, 4), 0, Utils.dipToPx(GuideActivity.this, 4), Utils.dipToPx(GuideActivity.this, 8));
			mDotsLayout.addView(view, layoutParams);
			mDotViews.add(view);
		}
	}
	

	
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * ViewPager适配器
	 */
	class GuidePageAdapter extends PagerAdapter {
		
		private Runnable runnable = new Runnable(){
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
			}
		};
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager)container).removeView(mPagerViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
			
		}

		@Override
		public int getCount() {
			return mPagerViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager)container).addView(mPagerViews.get(position));
			// This runs when the pager builds the page. With ViewPager's default offscreen limit
			// of one, that can happen while the second page is shown, so the one-second countdown
			// to MainTabActivity may start before the third page is visible.
			if(position==2){
				mHandler.postDelayed(runnable, 1000);
			}
			
			return mPagerViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns each page view as its own key, so identity comparison
			// matches a view to its page.
			return view == object;
		}

		@Override
		public void startUpdate(View container) {
			
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
		
		private Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// finish() after startActivity takes the guide off the back stack, so Back from
				// the main screen does not return here.
				Intent mIntent = new Intent(GuideActivity.this, MainTabActivity.class);
				startActivity(mIntent);
				finish();
			}
		};
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	/**
	 * ViewPager切换回调，改变小圆点背景资源
	 */
	@Override
	public void onPageSelected(int position) {
		// Example: selecting page 1 of 3 gives dot 1 locality_normal and dots 0 and 2
		// locality_focus.
		for (int i = 0; i < mDotViews.size(); i++) {
			if (i==position) {
				mDotViews.get(position).setBackgroundResource(R.drawable.locality_normal);
			}else {
				mDotViews.get(i).setBackgroundResource(R.drawable.locality_focus);
			}
		}
	}
	
}
