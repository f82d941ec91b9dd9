/*
 * Plays one recorded video from the device. The video name arrives in the "videoindex" extra and
 * is turned into a numeric index by VideoIndex. A new Wifi object bound to this screen's
 * SurfaceView then plays that index. The name is shown as the title. The back key and the back
 * image both return to VideoListActivity.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pribedex.shengjing.moudle.SurfaceView;
import com.pribedex.shengjing.moudle.VideoIndex;
import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

public class PlayBackActivity extends Activity {
	private SurfaceView ShiJing_PlayBack_SurfaceViews = null;
	private TextView ShiJing_PlayBack_Title = null;
	private ImageView ShiJing_PlayBack_Back = null;
	private ImageView ShiJing_PlayBack_PlayState = null;
	private TextView ShiJing_PlayBack_CurTime = null;
	private TextView ShiJing_PlayBack_TotalTime = null;
	private SeekBar ShiJing_PlayBack_TimeBar = null;
	@SuppressWarnings("unused")
	private ImageView ShiJing_PlayBack_State = null;
	private Wifi wifi = null;
	private int video_index = 0;
	private String video_name = "";
	/**
	 * These share the values 2, 3 and 4 with MainActivity; only Set_Time is handled here.
	 */
	private static final int Connect_Success = 0x01 << 1;
	private static final int Connect_Failed = 0x01 << 1 | 0x01;
	private static final int Set_Time = 0x01 << 2;
	/**
	 * Unlike MainActivity's handler, this one switches on arg1, not what. Set_Time refreshes
	 * the displayed time.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.arg1) {
			case Set_Time:
				wifi.setTime();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = this.getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);

		Intent intent = getIntent();
		// The name is kept for the title, while VideoIndex supplies the numeric index passed to
		// startPlayVideo.
		video_name = intent.getExtras().getString("videoindex");
		VideoIndex videoIndex = new VideoIndex(video_name);
		video_index = videoIndex.index;
		init();
	}

	private void init() {
		ShiJing_PlayBack_SurfaceViews = (SurfaceView) findViewById(R.id.shijing_video_surfaceview);
		ShiJing_PlayBack_Title = (TextView) findViewById(R.id.shijing_videoplayer_title);
		ShiJing_PlayBack_Title.setText(video_name);
		ShiJing_PlayBack_Back = (ImageView) findViewById(R.id.shijing_videoplayer_back);
		ShiJing_PlayBack_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ShiJing_PlayBack_PlayState = (ImageView) findViewById(R.id.shijing_videoplayer_play_state);
		ShiJing_PlayBack_TimeBar = (SeekBar) findViewById(R.id.shijing_videoplayer_seekbar);
		ShiJing_PlayBack_CurTime = (TextView) findViewById(R.id.shijing_videoplayer_curtime);
		ShiJing_PlayBack_TotalTime = (TextView) findViewById(R.id.shijing_videoplayer_totaltime);
		// A new link bound to this screen's surface; startIntent and onDestroy stop it.
		wifi = new Wifi(ShiJing_PlayBack_SurfaceViews);
		wifi.setHandler(handler);
		// The handler is attached before playback starts.
		wifi.startPlayVideo(video_index);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes this screen, then startIntent stops the link and opens the
		// list. On this path, wifi.stop runs both in startIntent and later in onDestroy.
		super.onBackPressed();
		startIntent(VideoListActivity.class);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stopping the link here also covers exits that do not go through startIntent.
		wifi.stop();
	}

	private void startIntent(Class<?> cls) {
		wifi.stop();
		finish();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}
}
