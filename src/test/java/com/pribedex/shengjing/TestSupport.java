/*
 * Static helpers shared by the tests; they hold no state of their own.
 */
package com.pribedex.shengjing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import stubs.Camera;

/** Helpers of the tests: the camera's stand-in, waiting on the main looper, what a view shows. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the stand-in on a free port and points the app's camera setting at it. */
	public static Camera startCamera(boolean batteryEmpty) throws IOException {
		// Port 0 lets the system pick a free port, which getPort reads back.
		Camera camera = new Camera(0, batteryEmpty);
		new Thread(camera).start();
		// Wifi reads camera.port at connect time, so this must run before the activity starts its
		// link.
		System.setProperty("camera.port", String.valueOf(camera.getPort()));
		return camera;
	}

	/** Runs the main looper until the condition holds, for at most five seconds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		// 250 passes of at least 20 ms each give the five-second limit; each idle runs the handler
		// messages that the app's threads have posted.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	public static int drawableOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The class name of the activity that the activity started next, or null. */
	public static String started(Activity activity) {
		// The call removes the intent from the queue, so a second call returns the next one, or
		// null.
		android.content.Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}
}
