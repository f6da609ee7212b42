/*
 * On every scroll step, recomputes each child's Y rotation from the current position and offset.
 * In Tablet mode the leaving page turns up to 30 degrees while the entering page turns back
 * towards flat. In Standard mode every child is reset to zero, which also undoes any turn left
 * from Tablet mode.
 */
package com.dormevo.cameraeyizco.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager that draws its pages with a transition effect while they are swiped. The effect
 * only turns the pages as they are drawn; paging itself is the ViewPager's.
 */
public class JazzyViewPager extends ViewPager {
	private static final float TABLET_ANGLE = 30.0f;// 平板翻页的最大角度

	private TransitionEffect mEffect = TransitionEffect.Standard;

	public enum TransitionEffect {
		Standard, Tablet
	}

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		super.onPageScrolled(position, offset, offsetPixels);
		// One page step in pixels, margin included, used to turn a child's left edge into a page
		// index.
		int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight() + getPageMargin();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float rotation = 0;
			if (mEffect == TransitionEffect.Tablet && offset > 0 && pageWidth > 0) {
				// Example: with pageWidth 1000 and no padding, a child at left 2000 is page 2.
				int page = (child.getLeft() - getPaddingLeft()) / pageWidth;
				if (page == position) {
					// Halfway from page 2 to page 3 (offset 0.5), page 2 turns 15 degrees and page
					// 3 turns -15.
					rotation = TABLET_ANGLE * offset;
				} else if (page == position + 1) {
					rotation = -TABLET_ANGLE * (1 - offset);
				}
			}
			child.setPivotX(child.getWidth() / 2f);
			child.setPivotY(child.getHeight() / 2f);
			child.setRotationY(rotation);
		}
	}
}
