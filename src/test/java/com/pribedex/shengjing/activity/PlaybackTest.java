/*
 * Tests the playback path: the main screen opens AudioSelectActivity, which leads to PhotoPlayer
 * or VideoListActivity, and VideoListActivity leads to PlayBackActivity. The recordings come from
 * driving MainActivity itself against stubs.Camera, which record starts through startCamera and
 * closeCamera shuts after each test. Files in Wifi's photo and video folders are the state the
 * screens share, so every file must exist before the screen that lists or plays it is built.
 * Robolectric only records started intents, so each next screen is built by hand.
 */
package com.pribedex.shengjing.activity;

import static com.pribedex.shengjing.TestSupport.startCamera;
import static com.pribedex.shengjing.TestSupport.started;
import static com.pribedex.shengjing.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.TextView;

import com.pribedex.shengjing.moudle.SurfaceView;
import com.pribedex.shengjing.moudle.VideoIndex;
import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.Camera;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
	/**
	 * Set only by record, so it stays null in tests that never record.
	 */
	private Camera camera;

	@After
	public void closeCamera() throws IOException {
		// The null check keeps closeCamera from failing in tests that made no camera; closing it
		// ends its server and client sockets, which stops its frame threads.
		if (camera != null) {
			camera.close();
		}
	}

	/** Makes recordings with MainActivity's own recording, each about that long. */
	private void record(int recordings, long millis) throws Exception {
		camera = startCamera(false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		SurfaceView surface = main.findViewById(R.id.wifi_home_operator_surface);
		// Recording starts only once the live view has shown a frame.
		until(() -> surface.getFrame() != null);
		// This button is pressed once before the loop, and the list test expects .mjpg files
		// afterwards, so each pair of SnapRecord clicks below makes one recording.
		main.findViewById(R.id.btn_Main_PhotoVideo).performClick();
		for (int i = 0; i < recordings; i++) {
			main.findViewById(R.id.btn_Main_SnapRecord).performClick();
			// The first click starts a recording and the second stops it; with millis 0 a file is
			// still expected (record(3, 0) in the list test).
			Thread.sleep(millis);
			main.findViewById(R.id.btn_Main_SnapRecord).performClick();
		}
	}

	/**
	 * PlayBackActivity takes the file name, such as "video1.mjpg", from the "videoindex" extra.
	 */
	private static PlayBackActivity play(String name) {
		return Robolectric.buildActivity(PlayBackActivity.class,
				new Intent().putExtra("videoindex", name)).setup().get();
	}

	@Test
	public void chooserOpensTheNewestPhotoOrTheVideosAndGoesBack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_Main_Playback).performClick();
		// The test expects the Playback button to open the chooser.
		assertEquals(AudioSelectActivity.class.getName(), started(main));

		AudioSelectActivity chooser = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
		chooser.findViewById(R.id.audioselect_operator_photo).performClick();
		// With no photo files yet, the chooser shows a toast and opens nothing.
		assertEquals(chooser.getString(R.string.str_listview_file_notexist), ShadowToast.getTextOfLatestToast());
		assertNull(started(chooser));

		File folder = Wifi.getPhotoFolder();
		folder.mkdirs();
		// The names run against the ages: photo2 is older and photo1 is newer, so the expected
		// path proves the chooser picks by modification time and not by name.
		File older = new File(folder, "photo2.jpg");
		File newer = new File(folder, "photo1.jpg");
		new FileOutputStream(older).close();
		new FileOutputStream(newer).close();
		older.setLastModified(1_000_000_000L);
		newer.setLastModified(2_000_000_000L);
		chooser.findViewById(R.id.audioselect_operator_photo).performClick();
		Intent photo = shadowOf(chooser).getNextStartedActivity();
		assertEquals(PhotoPlayer.class.getName(), photo.getComponent().getClassName());
		assertEquals(newer.getPath(), photo.getStringExtra("path"));
		// Opening a photo keeps the chooser alive, but opening the video list finishes it.
		assertFalse(chooser.isFinishing());

		chooser.findViewById(R.id.audioselect_operator_video).performClick();
		assertEquals(VideoListActivity.class.getName(), started(chooser));
		assertTrue(chooser.isFinishing());

		// Fresh choosers are built because the first one is already finishing; both the back icon
		// and the back key lead to MainActivity.
		AudioSelectActivity icon = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
		icon.findViewById(R.id.audioselect_operator_back).performClick();
		assertEquals(MainActivity.class.getName(), started(icon));
		AudioSelectActivity key = Robolectric.buildActivity(AudioSelectActivity.class).setup().get();
		key.onBackPressed();
		assertEquals(MainActivity.class.getName(), started(key));
	}

	@Test
	public void listShowsTheRecordingsByTheirNumbersAndATapPlaysOne() throws Exception {
		Wifi.getVideoFolder().mkdirs();
		// video9 is the highest number present, and the test expects the three recordings to be
		// named video10 to video12.
		new FileOutputStream(new File(Wifi.getVideoFolder(), "video9.mjpg")).close();
		// More digits than an int holds count as no number, as a name without digits does.
		new FileOutputStream(new File(Wifi.getVideoFolder(), "video_20261216_120000.mjpg")).close();
		record(3, 0);

		VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		ListView view = list.findViewById(R.id.shijing_playback_list);
		String[] names = {"video_20261216_120000.mjpg", "video9.mjpg", "video10.mjpg", "video11.mjpg", "video12.mjpg"};
		// There are five rows: two files made by hand and three recorded.
		assertEquals(names.length, view.getAdapter().getCount());
		// The order is numeric, not by string: "video10" would sort before "video9" as text. A
		// name that has no number comes first.
		for (int i = 0; i < names.length; i++) {
			TextView name = view.getAdapter().getView(i, null, view).findViewById(R.id.shijing_videolist_adapter_name);
			assertEquals(names[i], name.getText().toString());
		}

		// Two names without a number compare as equal.
		assertEquals(0, new VideoIndex("clip.mjpg").compareTo(new VideoIndex("other.mjpg")));

		// Position 2 is names[2], "video10.mjpg", which the new screen must show as its title.
		view.performItemClick(null, 2, 2);
		assertTrue(list.isFinishing());
		// The intent the list started is passed on, so its extras reach PlayBackActivity
		// unchanged.
		PlayBackActivity playback = Robolectric.buildActivity(PlayBackActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		TextView title = playback.findViewById(R.id.shijing_videoplayer_title);
		assertEquals("video10.mjpg", title.getText().toString());
	}

	@Test
	public void playbackShowsTheChosenRecordingsFramesInOrderAndBackReturnsToTheList() throws Exception {
		// About 1.5 s at the camera's roughly ten frames a second gives video1.mjpg some fifteen
		// frames.
		record(1, 1500);
		// A screen that is destroyed without the back key, as by a rotation, stops its link.
		ActivityController<PlayBackActivity> rotated = Robolectric.buildActivity(PlayBackActivity.class,
				new Intent().putExtra("videoindex", "video1.mjpg")).setup();
		SurfaceView old = rotated.get().findViewById(R.id.shijing_video_surfaceview);
		until(() -> old.getFrame() != null);
		rotated.recreate();
		// assertSame compares identity: the old surface keeps the same Bitmap object after 300 ms,
		// so it got no new frame.
		Bitmap stopped = old.getFrame();
		Thread.sleep(300);
		assertSame(stopped, old.getFrame());
		rotated.destroy();

		PlayBackActivity playback = play("video1.mjpg");
		SurfaceView surface = playback.findViewById(R.id.shijing_video_surfaceview);
		// The stand-in's frame n is red (n * 8) % 256, so its number is known modulo 32.
		List<Integer> numbers = new ArrayList<>();
		// A Bitmap object that differs from the last one counts as a new frame; 150 samples 20 ms
		// apart span about three seconds.
		Bitmap last = null;
		for (int i = 0; i < 150; i++) {
			Bitmap frame = surface.getFrame();
			if (frame != null && frame != last) {
				last = frame;
				// Pixel (4, 4) lies away from the drawn number, and rounding absorbs JPEG colour
				// drift; frame 33 has red 264 % 256 = 8, which reads as 1.
				numbers.add(Math.round(Color.red(frame.getPixel(4, 4)) / 8f));
			}
			Thread.sleep(20);
		}
		// Fewer than five distinct frames would mean playback stalled.
		assertTrue(numbers.toString(), numbers.size() >= 5);
		for (int i = 1; i < numbers.size(); i++) {
			// floorMod handles the wrap from 31 to 0: floorMod(0 - 31, 32) = 1. A step from 1 to 3
			// means the frames move forward, never repeat or go back, and at most two are skipped
			// between samples.
			int step = Math.floorMod(numbers.get(i) - numbers.get(i - 1), 32);
			assertTrue(numbers.toString(), step >= 1 && step <= 3);
		}
		playback.findViewById(R.id.shijing_videoplayer_back).performClick();
		assertEquals(VideoListActivity.class.getName(), started(playback));

		// No recording has this number: nothing is shown.
		PlayBackActivity missing = play("video99.mjpg");
		Thread.sleep(300);
		// A number with no recording leaves the surface without any frame, and the back key still
		// returns to the list.
		assertNull(((SurfaceView) missing.findViewById(R.id.shijing_video_surfaceview)).getFrame());
		missing.onBackPressed();
		assertEquals(VideoListActivity.class.getName(), started(missing));
	}
}
