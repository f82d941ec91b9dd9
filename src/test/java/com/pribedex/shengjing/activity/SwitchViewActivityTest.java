/*
 * Checks the first-run guide: four swiped pages, with the enter button enabled only on the last
 * one, after which the app opens MainActivity. A second SwitchViewActivity is expected to finish
 * by itself and open MainActivity, so the first run must leave that state behind for later runs.
 */
package com.pribedex.shengjing.activity;

import static com.pribedex.shengjing.TestSupport.started;
import static com.pribedex.shengjing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.ImageView;

import com.jaldarix.scroll.MyScrollLayout;
import com.pribedex.shijing.bc500.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchViewActivityTest {

	/**
	 * Direction 1 drags from three quarters of the width to one quarter, toward the next page, and
	 * -1 drags the other way; for a width of 800 that is 600 to 200. The division is done on ints
	 * before the result becomes a float.
	 */
	private static void swipe(MyScrollLayout pages, int direction) {
		float from = pages.getWidth() / 2 + direction * pages.getWidth() / 4;
		float to = pages.getWidth() / 2 - direction * pages.getWidth() / 4;
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 100, 0));
	}

	@Test
	public void firstRunShowsTheGuideAndLaterRunsGoStraightToTheLiveView() throws Exception {
		SwitchViewActivity first = Robolectric.buildActivity(SwitchViewActivity.class).setup().get();
		// until is used because the layout is not expected to be ready as soon as setup() returns.
		until(() -> first.findViewById(R.id.ScrollLayout) != null);
		MyScrollLayout pages = first.findViewById(R.id.ScrollLayout);
		ImageView enter = first.findViewById(R.id.iv_SwitchView_EnterApp);
		assertEquals(4, pages.getChildCount());

		// A swipe back on the first page stays there, so three swipes reach the fourth.
		swipe(pages, -1);
		for (int page = 0; page < 3; page++) {
			assertFalse(enter.isEnabled());
			swipe(pages, 1);
		}
		assertTrue(enter.isEnabled());
		// A swipe forward on the fourth page stays there, so enter stays enabled; a swipe back
		// disables it until the next forward swipe.
		swipe(pages, 1);
		assertTrue("no page after the fourth", enter.isEnabled());
		swipe(pages, -1);
		assertFalse(enter.isEnabled());
		swipe(pages, 1);

		enter.performClick();
		assertEquals(MainActivity.class.getName(), started(first));
		assertTrue(first.isFinishing());

		SwitchViewActivity later = Robolectric.buildActivity(SwitchViewActivity.class).setup().get();
		// The later run finishes on its own without any tap, so the test waits for that instead of
		// expecting it right after setup().
		until(later::isFinishing);
		assertEquals(MainActivity.class.getName(), started(later));
	}
}
