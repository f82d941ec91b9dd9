/*
 * Main control screen for the camera link. It shows live view on a SurfaceView driven by a Wifi
 * object, and its buttons take photos, start or stop recording, cycle the device LED, and open
 * playback or settings. Two saved switches from SwitchConfig decide at startup whether the
 * controls are mirrored and whether a tap anywhere takes a photo. The Wifi object reports back
 * through the handler, which updates the LED icon and the battery warning. isPhoto and
 * video_press_flag together track the mode and whether recording is running, and navigation away
 * is blocked while recording.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldarix.scroll.SwitchConfig;
import com.pribedex.shengjing.moudle.Media;
import com.pribedex.shengjing.moudle.SurfaceView;
import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

public class MainActivity extends Activity{
	private ImageView iv_PhotoVideo = null;
	private ImageView iv_SnapRecord = null;
	private ImageView iv_Playback = null;
	private SurfaceView Wifi_ShiJing_SurfaceView = null;
	private ImageView iv_Setting = null;
	private ImageView iv_Led;
	private ImageView iv_Battery_Empty;
	private Wifi wifi = null;
	private Media media = null;
	/**
	 * True only while a recording started from SnapRecord is running; it is cleared by pressing
	 * stop or by switching back to photo mode.
	 */
	private boolean video_press_flag = false;
	@SuppressWarnings("unused")
	private boolean capture_press_flag = false;
	private RelativeLayout Wifi_ShiJing_Capture_RelativeLayout = null;
	private TextView Wifi_ShiJing_Capture_Time = null;
	@SuppressWarnings("unused")
	private byte capture = 0;
	private WifiManager wifiManager = null;

	private RelativeLayout layoutMain;
	/**
	 * True means SnapRecord takes a photo; false means it starts or stops a video.
	 */
	private boolean isPhoto = true;
	
	private SwitchConfig mConfig;
	private boolean touchSnapState = false;
	private boolean turnDirectionState = false;
	/**
	 * Holds the last LED state reported by the device (0, 1 or 2). The LED button only sends the
	 * next state and does not change this field, so repeated taps without a device report send the
	 * same value again.
	 */
	private int led_mode = 0;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mKeyTime;
	/**
	 * Message codes are Connect_Success = 2, Connect_Failed = 3 and Set_Time = 4. The handler also
	 * takes Wifi's Led_Status (16) and Battery_Empty (17). Code 2 has no case, so it is ignored.
	 */
	private static final int Connect_Success = 0x01 << 1;
	private static final int Connect_Failed = 0x01 << 1 | 0x01;
	private static final int Set_Time = 0x01 << 2;
	
	/**
	 * The Callback returns true for every message, so no further handling runs after it.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case Connect_Failed:
				wifi.setFlag(false);
				break;
			case Set_Time:
				wifi.setTime();
				break;
			case Wifi.Led_Status:
				// LED state reported by the device
				if (msg.arg1 == 0) {
					led_mode = 0;
					iv_Led.setImageResource(R.drawable.main_btn_led_00);
				} else if (msg.arg1 == 1) {
					led_mode = 1;
					iv_Led.setImageResource(R.drawable.main_btn_led_01);
				} else {
					led_mode = 2;
					iv_Led.setImageResource(R.drawable.main_btn_led_02);
				}
				break;
			case Wifi.Battery_Empty:
				// battery empty reported by the device
				iv_Battery_Empty.setVisibility(View.VISIBLE);
				break;
			}
			return true;
		}
	});
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		mConfig = new SwitchConfig(this);
		// The switches are read before init and applied after it, because turnLeftRight needs the
		// views that init looks up.
		turnDirectionState = mConfig.readTurnLeftRight();
		touchSnapState = mConfig.readTouchSnap();
		
        init();
        if (turnDirectionState) {
        	turnLeftRight();
        }
        
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is switched on if it is off; the result of setWifiEnabled is not checked.
        if (!wifiManager.isWifiEnabled()) {
        	wifiManager.setWifiEnabled(true);
        }
	}
	
	private void init(){
		layoutMain = (RelativeLayout)findViewById(R.id.layout_Main);
		iv_PhotoVideo = (ImageView)findViewById(R.id.btn_Main_PhotoVideo);
		iv_SnapRecord = (ImageView)findViewById(R.id.btn_Main_SnapRecord);
		iv_Playback = (ImageView)findViewById(R.id.btn_Main_Playback);
		iv_Led = (ImageView) findViewById(R.id.btn_Main_Led);
		iv_Battery_Empty = (ImageView) findViewById(R.id.iv_Battery_Empty);
		
		Wifi_ShiJing_SurfaceView = (SurfaceView) findViewById(R.id.wifi_home_operator_surface);
		Wifi_ShiJing_Capture_RelativeLayout = (RelativeLayout) findViewById(R.id.home_wifi_capture_layout);
		Wifi_ShiJing_Capture_Time = (TextView) findViewById(R.id.home_wifi_capture_time);
		
		iv_Setting = (ImageView)findViewById(R.id.btn_Main_Setting);
		iv_Setting.setOnClickListener(new ClickListener());
		
        iv_PhotoVideo.setOnClickListener(new ClickListener());
        iv_SnapRecord.setOnClickListener(new ClickListener());
        iv_Playback.setOnClickListener(new ClickListener());
        iv_Led.setOnClickListener(new ClickListener());
		
        // The Wifi object is bound to the live-view surface, and its commands are started before
        // the handler and the capture-time label are attached.
        wifi = new Wifi(Wifi_ShiJing_SurfaceView);
        wifi.startSendCMD();		
		wifi.setHandler(handler);
		wifi.setTime(Wifi_ShiJing_Capture_Time);
		media = new Media(getApplicationContext());
	}
	/**
	 * Mirrors the control layout. Each button except PhotoVideo is removed and re-added with new
	 * rules, which also moves it to the end of the child order. RelativeLayout.TRUE and the
	 * one-argument addRule set the same rule.
	 */
	private void turnLeftRight() {
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp1.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// PhotoVideo only gets new params and keeps its place in the child order.
		iv_PhotoVideo.setLayoutParams(lp1);
		
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutMain.removeView(iv_Playback);
		layoutMain.addView(iv_Playback, lp2);
		
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp3.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutMain.removeView(iv_SnapRecord);
		layoutMain.addView(iv_SnapRecord, lp3);
		
		RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		lp4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutMain.removeView(iv_Led);
		layoutMain.addView(iv_Led, lp4);
		
		RelativeLayout.LayoutParams lp5 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		lp5.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		layoutMain.removeView(iv_Setting);
		layoutMain.addView(iv_Setting, lp5);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch takes a photo only on ACTION_DOWN, only when touch snap is enabled, and only
			// while no recording runs. isPhoto is not checked, so in video mode before recording
			// starts, a tap still takes a photo.
			if (touchSnapState && !video_press_flag) {
				media.Play();
				wifi.setPhotoPath();
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Stops the Wifi link, finishes this screen, then launches the target screen, so the two
	 * screens never drive the link at the same time.
	 */
	private void startIntent(Class<?> cls) {
		wifi.stop();
		finish();
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}
	private class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			switch(view.getId()){
			case R.id.btn_Main_PhotoVideo:
				// Entering video mode only swaps the icons. Leaving video mode also stops any
				// capture and hides the capture timer, so the state is reset even if a recording
				// was running.
				if (isPhoto) {
					iv_PhotoVideo.setImageResource(R.drawable.main_btn_video_state);
					iv_SnapRecord.setImageResource(R.drawable.main_btn_recordstart_state);
					isPhoto = false;
					Log.e("Tag", "isPhoto=========" + isPhoto);
				} else {
					iv_PhotoVideo.setImageResource(R.drawable.main_btn_photo_state);
					iv_SnapRecord.setImageResource(R.drawable.main_btn_snap_state);
					isPhoto = true;
					video_press_flag = false;
					wifi.CaptureStop();
					Wifi_ShiJing_Capture_RelativeLayout.setVisibility(View.GONE);
					Log.e("Tag", "else-----isPhoto=========" + isPhoto);
				}
				break;
			case R.id.btn_Main_SnapRecord:
				// In photo mode each press calls media.Play() and then wifi.setPhotoPath().
				if (isPhoto) {
					media.Play();
					wifi.setPhotoPath();
				} else {
					// In video mode the same button alternates: the first press starts capture and
					// shows the timer, the next press stops it.
					if (!video_press_flag) {
						Wifi_ShiJing_Capture_RelativeLayout
								.setVisibility(View.VISIBLE);
						iv_SnapRecord.setImageResource(R.drawable.main_btn_recordstop_state);
						wifi.startCaptureVideo();
						video_press_flag = true;
					} else {
						video_press_flag = false;
						Wifi_ShiJing_Capture_RelativeLayout
								.setVisibility(View.GONE);
						iv_SnapRecord.setImageResource(R.drawable.main_btn_recordstart_state);
						wifi.CaptureStop();
					}
				}
				break;
			case R.id.btn_Main_Led:
				if (wifi != null) {
					wifi.setLedSendFlag(true);
					// Sends the next state in the cycle 0 to 1 to 2 and back to 0.
					if (led_mode == 0) {
						wifi.setLedStatus(1);
					} else if(led_mode == 1) {
						wifi.setLedStatus(2);
					} else {
						wifi.setLedStatus(0);
					}
				}
				break;
			case R.id.btn_Main_Playback:
				// Playback and Settings are refused while recording, because startIntent would
				// stop the link in the middle of a capture.
				if (video_press_flag) {
					Toast.makeText(getApplicationContext(),"Please Stop Recording!",Toast.LENGTH_LONG).show();
				} else {
					startIntent(AudioSelectActivity.class);
				}
				break;
			case R.id.btn_Main_Setting:
				if (video_press_flag) {
					Toast.makeText(getApplicationContext(),"Please Stop Recording!",Toast.LENGTH_LONG).show();
				} else {
					startIntent(SettingActivity.class);
				}
				break;
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 1500 ms exit. For example, a first press at 10000 ms stores
			// 10000; a second press at 11200 ms gives a difference of 1200 and exits, while one at
			// 11600 ms gives 1600, shows the toast again and resets the time.
			if (System.currentTimeMillis() - mKeyTime > 1500) {
				mKeyTime = System.currentTimeMillis();
				Toast.makeText(MainActivity.this, R.string.press_exit_app, Toast.LENGTH_SHORT).show();
			} else {
				if (wifi != null) {
					wifi.stop();
				}
				finish();
				// After finish, the whole process is killed, so nothing else in it keeps running.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			return true;  
        }  
		return super.onKeyDown(keyCode, event);
	}  
}
