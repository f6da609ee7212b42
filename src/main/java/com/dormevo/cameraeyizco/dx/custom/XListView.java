/*
 * ListView that turns a downward drag at the top of the list into a growing header and, past a
 * threshold, a refresh request; a tap on the footer requests more items. onTouchEvent grows the
 * header by the drag distance divided by OFFSET_RADIO. On release it either holds the header at
 * mRefreshHeight and calls onRefresh, or collapses it. mPullRefreshing and mPullLoading block
 * repeat requests until stopRefresh or stopLoadMore clears them.
 */
package com.dormevo.cameraeyizco.dx.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header and a "load more" footer. The header row is always
 * added, so adapter positions start at 1; hiding it only hides its content.
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;// 下拉阻尼

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private TextView mFooterText;
	private int mRefreshHeight;// 松开即刷新的高度

	private float mLastY = -1;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	private IXListViewListener mListViewListener;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// pad is 10 dp in pixels and the refresh threshold is 60 dp; at density 2 that is 20 px
		// and 120 px.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mRefreshHeight = pad * 6;

		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setText("下拉刷新");
		// The header text starts at height 0, so the header row is collapsed until it is pulled;
		// setHeaderHeight changes only this height.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added in the constructor, before any adapter is set, and not selectable, so taps on it
		// give no item click.
		addHeaderView(mHeaderView, null, false);

		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setPadding(pad, pad, pad, pad);
		mFooterText.setText("查看更多");
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooterText, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderText.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * false hides the header's content and turns pull-down off; the header row itself stays at
	 * position 0.
	 */
	public void hideHeaderView(boolean visible) {
		setPullRefreshEnable(visible);
		if (!visible) {
			setHeaderHeight(0);
		}
	}

	/** false hides the footer's content; the footer row stays after the items. */
	public void hideFootView(boolean visible) {
		mFooterText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startLoadMore() {
		// Ignores taps while loading is disabled or a load is already pending, so onLoadMore fires
		// once until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Negative heights are clamped to 0. While a refresh runs, the label is left alone so it
		// keeps its in-progress text.
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
		if (!mPullRefreshing) {
			mHeaderText.setText(lp.height > mRefreshHeight ? "松开刷新数据" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// -1 marks "no gesture tracked"; this seeds mLastY when the view missed the ACTION_DOWN.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Only when the list is at its top, and either the header is already open or the
			// finger moves down; so dragging up shrinks an open header instead of scrolling.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// Drag resistance: an 18 px finger move grows the header by 10 px.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setSelection(0);
				// Consuming the move stops the list from scrolling while the header grows.
				return true;
			}
			break;
		// UP, CANCEL and any other action count as a release and reset tracking.
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && getHeaderHeight() > 0) {
				// With a 120 px threshold, a 130 px header is held at 120 and a refresh starts; a
				// 100 px header collapses to 0.
				if (getHeaderHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mRefreshHeight);
					mHeaderText.setText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
