/*
 * Screen with three image buttons, all served by ClickListener instances that dispatch on the
 * clicked view's id. Back and Video leave through startIntent, which finishes this screen before
 * starting the next one, so it does not stay beneath. Photo instead opens the most recently
 * modified file of the photo folder in PhotoPlayer, passing its path as the "path" extra, or shows
 * a toast when there is no such file.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

import java.io.File;

/**
 * Playback chooser: the newest photo, the list of videos, or back to the live view. The theme
 * gives it the full screen.
 */
public class AudioSelectActivity extends Activity {
	private ImageView ShiJing_AudioSelect_Back = null;
	private ImageView ShiJing_AudioSelect_Photo = null;
	private ImageView ShiJing_AudioSelect_Video = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audioselect);
		init();
	}

	private void init() {
		ShiJing_AudioSelect_Back = (ImageView) findViewById(R.id.audioselect_operator_back);
		ShiJing_AudioSelect_Photo = (ImageView) findViewById(R.id.audioselect_operator_photo);
		ShiJing_AudioSelect_Video = (ImageView) findViewById(R.id.audioselect_operator_video);
		ShiJing_AudioSelect_Back.setOnClickListener(new ClickListener());
		ShiJing_AudioSelect_Photo.setOnClickListener(new ClickListener());
		ShiJing_AudioSelect_Video.setOnClickListener(new ClickListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// super.onBackPressed already finishes this screen; startIntent then opens MainActivity,
		// so Back always ends on the live view.
		startIntent(MainActivity.class);
	}

	private void startIntent(Class<?> cls) {
		finish();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}

	/**
	 * The last modified file in the photo folder, or null with none there.
	 */
	private File newestPhoto() {
		File newest = null;
		File[] files = Wifi.getPhotoFolder().listFiles();
		// listFiles returns null when the folder is missing or unreadable; the loop condition
		// turns that into no iterations and a null result.
		for (int i = 0; files != null && i < files.length; i++) {
			// The strict comparison keeps the first listed of several files with equal times.
			if (newest == null || files[i].lastModified() > newest.lastModified()) {
				newest = files[i];
			}
		}
		return newest;
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.audioselect_operator_back:
				startIntent(MainActivity.class);
				break;
			case R.id.audioselect_operator_video:
				startIntent(VideoListActivity.class);
				break;
			case R.id.audioselect_operator_photo:
				// The chooser stays, so closing the photo comes back here.
				File photo = newestPhoto();
				if (photo == null) {
					Toast.makeText(getApplicationContext(), R.string.str_listview_file_notexist,
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(AudioSelectActivity.this, PhotoPlayer.class);
					intent.putExtra("path", photo.getPath());
					startActivity(intent);
				}
				break;
			}
		}
	}
}
