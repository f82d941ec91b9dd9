/*
 * Shows a settings screen with two on/off switches, one for touch snap and one for turn direction,
 * whose rows are placed by code as fractions of the screen size. onCreate reads the display size,
 * creates the SwitchConfig, lays out the widgets and then wires the listeners. The switches start
 * from the values read through mConfig, and each flip is written back through it by a shared
 * listener that tells the switches apart by view id. The help icon opens HelpActivity; the return
 * icon and the back key both end in MainActivity.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldarix.scroll.SwitchButton;
import com.jaldarix.scroll.SwitchButton.OnChangeListener;
import com.jaldarix.scroll.SwitchConfig;
import com.pribedex.shijing.bc500.R;

public class SettingActivity extends Activity {

	private ImageView iv_Help, iv_Return;
	private TextView txt_Title, txt_TouchSnap, txt_TurnDirection;
	private RelativeLayout layout_TouchSnap, layout_TurnDirection;
	private SwitchButton sBtnTouchSnap, sBtnTurnDirection;
	
	private SwitchConfig mConfig;
	private boolean touchSnapState = false;
	private boolean turnDirectionState = false;
	
	private int screenHeight, screenWidth;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		// The screen size must be read before widgetInit, because every margin there is computed
		// from screenHeight and screenWidth.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenHeight = dm.heightPixels;
    	screenWidth  = dm.widthPixels;
		
		// Created before init, which reads the saved switch states from it.
		mConfig = new SwitchConfig(this);
		widgetInit();
		init();
	}
	
	private void widgetInit() {
		txt_Title = (TextView)findViewById(R.id.txt_SettingTitle);
		txt_TouchSnap = (TextView)findViewById(R.id.txt_TouchSnap);
		txt_TurnDirection = (TextView)findViewById(R.id.txt_TurnDirection);
		iv_Help = (ImageView) findViewById(R.id.iv_Setting_Help);
		iv_Return = (ImageView) findViewById(R.id.iv_Setting_Return);
		sBtnTouchSnap = (SwitchButton) findViewById(R.id.switchBtn_TouchSnap);
		sBtnTurnDirection = (SwitchButton) findViewById(R.id.switchBtn_TurnDirection);
		layout_TouchSnap = (RelativeLayout) findViewById(R.id.layout_TouchSnap);
		layout_TurnDirection = (RelativeLayout) findViewById(R.id.layout_TurnDirection);
		
		// Each widget gets a fresh LayoutParams that replaces the one from the XML layout. The
		// title is centered with its top at one fifth of the screen height; on a 1920 pixel tall
		// screen that is 1920 * 1 / 5 = 384.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.topMargin = screenHeight * 1 / 5;
		rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		txt_Title.setLayoutParams(rlp);
		
		// The two rows stack at two fifths and three fifths of the height, 768 and 1152 on a 1920
		// pixel screen; the constructor's WRAP_CONTENT width is overwritten with FILL_PARENT so
		// each row spans its parent.
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.FILL_PARENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.topMargin = screenHeight * 2 / 5;
		layout_TouchSnap.setLayoutParams(rlp);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.FILL_PARENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.topMargin = screenHeight * 3 / 5;
		layout_TurnDirection.setLayoutParams(rlp);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		// Labels are inset from the left, and switches aligned to the right edge are inset from
		// the right, by one fifth of the width: 216 pixels on a 1080 pixel wide screen, with the
		// product taken before the integer division.
		rlp.leftMargin = screenWidth * 1 / 5;
		txt_TouchSnap.setLayoutParams(rlp);

		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = screenWidth * 1 / 5;
		sBtnTouchSnap.setLayoutParams(rlp);
		
		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.leftMargin = screenWidth * 1 / 5;
		txt_TurnDirection.setLayoutParams(rlp);

		rlp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlp.width = LayoutParams.WRAP_CONTENT;
		rlp.height = LayoutParams.WRAP_CONTENT;
		rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp.rightMargin = screenWidth * 1 / 5;
		sBtnTurnDirection.setLayoutParams(rlp);
	}
	
	private void init() {
		iv_Help.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingActivity.this, HelpActivity.class);
				startActivity(intent);
			}
		});
		iv_Return.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Both switches share one listener class that branches on the view id; the saved states
		// are applied only after the listeners are set.
		sBtnTouchSnap.setOnChangeListener(new ChangeListener());
		sBtnTurnDirection.setOnChangeListener(new ChangeListener());
		if (mConfig != null) {
			sBtnTouchSnap.setSwitchState(mConfig.readTouchSnap());
			sBtnTurnDirection.setSwitchState(mConfig.readTurnLeftRight());
		}
	}
	
	/**
	 * Reached from both the back key and the return icon: after the default handling it finishes
	 * this screen and opens MainActivity.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();	
		finish();
		Intent intent = new Intent(SettingActivity.this, MainActivity.class);
		startActivity(intent);
	}
	
	private class ChangeListener implements OnChangeListener {
		@Override
		public void onChange(SwitchButton sb, boolean state) {
			// Ids other than the two switches fall through with no effect.
			switch (sb.getId()) {
			case R.id.switchBtn_TouchSnap:
				Log.d("setting", "1 state:" + state);
				touchSnapState = state;
				if (mConfig != null)
					mConfig.writeTouchSnap(touchSnapState);
				break;

			case R.id.switchBtn_TurnDirection:
				Log.d("setting", "2 state:" + state);
				turnDirectionState = state;
				if (mConfig != null)
					mConfig.writeTurnLeftRight(turnDirectionState);
				break;
			}
		}
	}
}
