/*
 * Lays its children out in a row, each as wide as the layout, and treats them as pages. Touch
 * drags the row between its ends. On release, snapToScreen picks a page and starts a Scroller
 * animation, which computeScroll then plays out one frame at a time. mCurScreen is the page that
 * both onLayout and the release logic start from.
 */
package com.jaldarix.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one view wide each. A horizontal swipe moves one page, never past the first
 * or the last, and each move tells the listener which page it reached.
 */
public class MyScrollLayout extends ViewGroup {
	private Scroller mScroller;
	private int mCurScreen = 0;
	private float mDownX, mLastX;
	private OnViewChangeListener mOnViewChangeListener;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void SetOnViewChangeListener(OnViewChangeListener listener) {
		mOnViewChangeListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
		scrollTo(mCurScreen * getWidth(), 0);
	}

	/**
	 * Moves to the page, kept within the first and the last, and reports it.
	 */
	public void snapToScreen(int whichScreen) {
		// The page is clamped: with three pages, 5 becomes 2 and -1 becomes 0; with no pages it
		// also ends at 0.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getWidth() - getScrollX();
		// The duration is one millisecond per pixel: going from scrollX 0 to page 1 of a 480-wide
		// layout gives delta 480 and a 480 ms animation.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta));
		mCurScreen = whichScreen;
		invalidate();
		if (mOnViewChangeListener != null) {
			mOnViewChangeListener.OnViewChange(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mDownX = mLastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			int max = (getChildCount() - 1) * getWidth();
			// Dragging left (x falling) raises scrollX, and the result is clamped between 0 and
			// the start of the last page.
			scrollTo((int) Math.max(0, Math.min(max, getScrollX() + mLastX - x)), 0);
			mLastX = x;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A swipe of an eighth of the page turns it; a shorter one springs back.
			float dx = mDownX - x;
			// getWidth() / 8 is integer division: at width 480 the threshold is 60, so a swipe
			// with dx 70 goes to the next page and one with dx 50 springs back.
			if (dx > getWidth() / 8) {
				snapToScreen(mCurScreen + 1);
			} else if (dx < -getWidth() / 8) {
				snapToScreen(mCurScreen - 1);
			} else {
				snapToScreen(mCurScreen);
			}
			break;
		}
		// Consuming every event is what lets the MOVE and UP of the same gesture reach this view.
		return true;
	}
}
