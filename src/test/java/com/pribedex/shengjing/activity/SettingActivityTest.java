/*
 * Checks that SettingActivity's two switches save each tap at once through SwitchConfig, and that
 * a freshly built screen shows the saved states again. Both screens and the SwitchConfig share the
 * app's stored settings, so the order of the taps decides what the second screen shows.
 */
package com.pribedex.shengjing.activity;

import static com.pribedex.shengjing.TestSupport.drawableOf;
import static com.pribedex.shengjing.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldarix.scroll.SwitchButton;
import com.jaldarix.scroll.SwitchConfig;
import com.pribedex.shijing.bc500.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void switchesAreStoredAndShownAgainAndTheIconsLeave() {
		SettingActivity first = Robolectric.buildActivity(SettingActivity.class).setup().get();
		SwitchButton touchSnap = first.findViewById(R.id.switchBtn_TouchSnap);
		SwitchButton turnDirection = first.findViewById(R.id.switchBtn_TurnDirection);
		// A SwitchConfig on the same context reads the values the switches store, so it can check
		// each tap right away.
		SwitchConfig config = new SwitchConfig(first);
		assertEquals(R.drawable.off_icon, drawableOf(touchSnap));

		// Each click flips one switch and saves it: touchSnap goes on, turnDirection goes on, then
		// touchSnap goes off again, leaving off and on.
		touchSnap.performClick();
		assertTrue(config.readTouchSnap());
		assertFalse(config.readTurnLeftRight());
		turnDirection.performClick();
		touchSnap.performClick();
		assertFalse(config.readTouchSnap());
		assertTrue(config.readTurnLeftRight());

		// A new screen must draw its icons from the stored values, not from defaults.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals(R.drawable.off_icon, drawableOf(again.findViewById(R.id.switchBtn_TouchSnap)));
		assertEquals(R.drawable.on_icon, drawableOf(again.findViewById(R.id.switchBtn_TurnDirection)));

		again.findViewById(R.id.iv_Setting_Help).performClick();
		assertEquals(HelpActivity.class.getName(), started(again));
		// The return icon opens MainActivity and finishes the settings screen; the help icon only
		// opens HelpActivity.
		again.findViewById(R.id.iv_Setting_Return).performClick();
		assertEquals(MainActivity.class.getName(), started(again));
		assertTrue(again.isFinishing());
	}
}
