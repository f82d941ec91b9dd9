/*
 * Drives the app inside Robolectric. On each 100 ms tick it builds any newly started activity and
 * saves a picture of the window when the content view has changed. It then advances the main
 * looper. Each picture, and the frame of any SurfaceView in it, is written as a PNG, and its path
 * is printed.
 */
package com.pribedex.shengjing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import com.pribedex.shengjing.moudle.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part, as `am start` would. It starts the activity of the property
 * start.activity, by default the manifest's MAIN/LAUNCHER one, runs the main looper for
 * start.seconds seconds, starts each activity that the app asks for, and prints each screen that
 * it reaches (and the last again at the end), saved as target/screens/N-Name.png. It plays no
 * user's part.
 * Run: mvn test -Dtest=Start [-Dstart.activity=...] [-Dstart.seconds=...] [-Dcamera.port=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	private int screens = 0;

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		String name = System.getProperty("start.activity");
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			name = info.activityInfo.name;
		}
		intent.setClassName(app, name);
		// There are ten ticks per second, so the default 5 seconds gives 50, and the loop runs for
		// ticks 0 through 50.
		long ticks = Long.getLong("start.seconds", 5) * 10;
		Activity activity = null;
		View shown = null;
		for (long tick = 0; tick <= ticks; tick++) {
			// A non-null intent here is the launch intent on the first tick and, after that, one
			// the app started; the new activity replaces the one being watched.
			if (intent != null) {
				activity = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup().get();
			}
			ViewGroup content = activity.findViewById(android.R.id.content);
			// The comparison is by identity, so a screen is printed only when a different view
			// sits in the content area, such as after a new activity or setContentView.
			if (content.getChildAt(0) != shown) {
				shown = content.getChildAt(0);
				print(activity);
			}
			// Sleeping in real time lets the app's own threads, such as the link, make progress,
			// while idleFor runs the looper tasks due within the same 100 ms of the looper's
			// clock.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// getNextStartedActivity removes the intent it returns, so each started activity is
			// built only once.
			intent = shadowOf(app).getNextStartedActivity();
		}
		print(activity);
	}

	private void print(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Draws the window at its laid-out size; NATIVE graphics mode is what gives the bitmap
		// real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		// Names count from 1, so the first screen of MainActivity is saved as 1-MainActivity.
		String name = ++screens + "-" + activity.getClass().getSimpleName();
		System.out.println("screen " + screens + ": " + activity.getClass().getName() + " -> " + save(bitmap, name));
		printSurfaces(root, name);
	}

	/** A surface's content lies under the window, so the frame that it shows is saved apart. */
	private void printSurfaces(View view, String name) throws Exception {
		if (view instanceof SurfaceView && ((SurfaceView) view).getFrame() != null) {
			System.out.println("  its surface shows -> " + save(((SurfaceView) view).getFrame(), name + "-surface"));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printSurfaces(((ViewGroup) view).getChildAt(i), name);
			}
		}
	}

	private static File save(Bitmap bitmap, String name) throws Exception {
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
