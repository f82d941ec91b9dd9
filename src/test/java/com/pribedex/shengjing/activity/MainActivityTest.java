/*
 * Drives MainActivity end to end against a Camera listening on a local port. Each test that needs
 * the link starts the camera, builds the activity, and uses until to wait for results that arrive
 * from the app's threads. The tests cover live frames, connect failure, snapshots, recordings and
 * their files, the LED cycle, the battery warning, settings made in SettingActivity, and the Back
 * key. The camera is closed after each test.
 */
package com.pribedex.shengjing.activity;

import static com.pribedex.shengjing.TestSupport.drawableOf;
import static com.pribedex.shengjing.TestSupport.startCamera;
import static com.pribedex.shengjing.TestSupport.started;
import static com.pribedex.shengjing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pribedex.shengjing.moudle.SurfaceView;
import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.Camera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	private Camera camera;
	private MainActivity activity;

	@After
	public void closeCamera() throws IOException {
		if (camera != null) {
			camera.close();
		}
	}

	/** MainActivity joined to the camera's stand-in, once its first frame is shown. */
	private MainActivity live(boolean batteryEmpty) throws Exception {
		camera = startCamera(batteryEmpty);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The first shown frame proves the link is up before a test acts.
		until(() -> surface().getFrame() != null);
		return activity;
	}

	private SurfaceView surface() {
		return activity.findViewById(R.id.wifi_home_operator_surface);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private SoundPool sounds() {
		// Reads private fields by name: the activity's media, then its soundPool, whose shadow
		// records which resources were played.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "media"), "soundPool");
	}

	private static int count(File folder) {
		String[] names = folder.list();
		// A missing folder counts as empty.
		return names == null ? 0 : names.length;
	}

	@Test
	public void liveViewShowsTheCamerasFramesWithWifiSwitchedOn() throws Exception {
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, so the next assertion shows that starting MainActivity switched it on.
		wifiManager.setWifiEnabled(false);
		live(false);
		assertTrue(wifiManager.isWifiEnabled());
		Bitmap first = surface().getFrame();
		// Frames from the camera are 320 wide; a later frame that is a different bitmap shows that
		// the stream keeps running.
		assertEquals(320, first.getWidth());
		until(() -> surface().getFrame() != first);
	}

	@Test
	public void failedConnectStopsTheLink() throws Exception {
		// Binding port 0 and then closing it leaves a port with nothing listening, so the connect
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("camera.port", String.valueOf(closed.getLocalPort()));
		closed.close();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Object wifi = ReflectionHelpers.getField(activity, "wifi");
		// The link's flag turning false shows that the failure stopped the link; no frame may have
		// been shown.
		until(() -> !(Boolean) ReflectionHelpers.getField(wifi, "flag"));
		assertNull(surface().getFrame());
	}

	@Test
	public void snapshotBeepsAndSavesTheNextFrame() throws Exception {
		live(false);
		click(R.id.btn_Main_SnapRecord);
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.beep));
		// photo1.jpg is the name nextFile gives when the folder has no numbered files; the 240
		// height shows it holds a camera frame.
		File photo = new File(Wifi.getPhotoFolder(), "photo1.jpg");
		until(() -> photo.length() > 0);
		assertEquals(240, BitmapFactory.decodeFile(photo.getPath()).getHeight());
	}

	@Test
	public void recordingCountsTimeAndKeepsTheFramesUntilStopped() throws Exception {
		live(false);
		View capture = activity.findViewById(R.id.home_wifi_capture_layout);
		TextView time = activity.findViewById(R.id.home_wifi_capture_time);
		// PhotoVideo switches to video mode, where SnapRecord starts and stops a recording.
		click(R.id.btn_Main_PhotoVideo);
		click(R.id.btn_Main_SnapRecord);
		assertEquals(View.VISIBLE, capture.getVisibility());
		// The time shows 00:00 at once and advances when the one-second timer reports.
		assertEquals("00:00", time.getText().toString());
		until(() -> time.getText().toString().equals("00:01"));
		click(R.id.btn_Main_SnapRecord);
		assertEquals(View.GONE, capture.getVisibility());

		int frames = 0;
		// Reads the recording in the same length-then-JPEG format that Wifi.play expects; a little
		// over a second of recording must hold at least five frames.
		try (DataInputStream in = new DataInputStream(
				new FileInputStream(new File(Wifi.getVideoFolder(), "video1.mjpg")))) {
			while (in.available() > 0) {
				byte[] jpeg = new byte[in.readInt()];
				in.readFully(jpeg);
				assertEquals(320, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
				frames++;
			}
		}
		assertTrue("frames: " + frames, frames >= 5);

		// Back to photo mode stops a running recording.
		click(R.id.btn_Main_SnapRecord);
		click(R.id.btn_Main_PhotoVideo);
		assertEquals(View.GONE, capture.getVisibility());
		File second = new File(Wifi.getVideoFolder(), "video2.mjpg");
		// An unchanged length half a second later shows that the recording stopped taking frames.
		long length = second.length();
		Thread.sleep(500);
		assertEquals(length, second.length());
	}

	@Test
	public void ledButtonAsksForTheNextModeAndShowsTheReportedOne() throws Exception {
		live(false);
		// These are the expected icons after the first, second and third click, the last one back
		// at 00.
		int[] icons = {R.drawable.main_btn_led_01, R.drawable.main_btn_led_02, R.drawable.main_btn_led_00};
		for (int icon : icons) {
			click(R.id.btn_Main_Led);
			until(() -> drawableOf(activity.findViewById(R.id.btn_Main_Led)) == icon);
		}
	}

	@Test
	public void emptyBatteryShowsTheWarning() throws Exception {
		live(true);
		// The warning arrives through the handler from the reader thread, so the check waits with
		// until.
		until(() -> activity.findViewById(R.id.iv_Battery_Empty).getVisibility() == View.VISIBLE);
	}

	@Test
	public void touchSnapFromSettingsSnapsOnATapButNotWhileRecording() throws Exception {
		// A switch clicked in a separate SettingActivity must take effect in the MainActivity
		// built afterwards.
		Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.switchBtn_TouchSnap).performClick();
		live(false);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		assertTrue(shadowOf(sounds()).wasResourcePlayed(R.raw.beep));
		until(() -> count(Wifi.getPhotoFolder()) == 1);

		// Clearing the recorded sounds lets the second half check for a beep of its own.
		shadowOf(sounds()).clearPlayed();
		click(R.id.btn_Main_PhotoVideo);
		click(R.id.btn_Main_SnapRecord);
		activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Gives any snapshot taken by mistake time to be written before the photo count is
		// checked.
		Thread.sleep(300);
		click(R.id.btn_Main_SnapRecord);
		assertFalse(shadowOf(sounds()).wasResourcePlayed(R.raw.beep));
		assertEquals(1, count(Wifi.getPhotoFolder()));
	}

	@Test
	public void turnDirectionFromSettingsMirrorsTheButtons() throws Exception {
		Robolectric.buildActivity(SettingActivity.class).setup().get()
				.findViewById(R.id.switchBtn_TurnDirection).performClick();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Each row holds the button id, the horizontal rule it must have, and the vertical rule it
		// must have; the opposite horizontal rule must be absent.
		int[][] sides = {
				{R.id.btn_Main_PhotoVideo, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_TOP},
				{R.id.btn_Main_Playback, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_TOP},
				{R.id.btn_Main_SnapRecord, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL},
				{R.id.btn_Main_Led, RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM},
				{R.id.btn_Main_Setting, RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM}};
		for (int[] side : sides) {
			int[] rules = ((RelativeLayout.LayoutParams) activity.findViewById(side[0]).getLayoutParams()).getRules();
			int other = side[1] == RelativeLayout.ALIGN_PARENT_RIGHT
					? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
			// getRules is indexed by rule, and a rule that is not set is 0.
			assertTrue(rules[side[1]] != 0 && rules[side[2]] != 0 && rules[other] == 0);
		}
	}

	@Test
	public void backTwiceWithinAMomentLeavesAndRecordingBlocksOtherScreens() throws Exception {
		live(false);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(activity.getString(R.string.press_exit_app), ShadowToast.getTextOfLatestToast());
		// 1600 ms is past the window in which a second Back exits, so the next press does not
		// finish the activity.
		Thread.sleep(1600);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(activity.isFinishing());

		click(R.id.btn_Main_PhotoVideo);
		click(R.id.btn_Main_SnapRecord);
		for (int button : new int[] {R.id.btn_Main_Playback, R.id.btn_Main_Setting}) {
			click(button);
			assertEquals("Please Stop Recording!", ShadowToast.getTextOfLatestToast());
			// A refused button must start no activity.
			assertNull(started(activity));
		}
		click(R.id.btn_Main_SnapRecord);

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(activity.isFinishing());
		// Leaving also kills the process, which ShadowProcess records instead of doing it.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
