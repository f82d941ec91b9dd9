/*
 * Acts as the launch screen: it shows a loading layout, waits one second on a background thread
 * and then, on the main thread, compares the installed version name with the one saved in
 * SharedPreferences. If they match it goes straight to MainActivity; otherwise it saves the new
 * version and shows the guide pages held in a MyScrollLayout. On those pages the enter button
 * works only on the page at index 3 and leads to MainActivity.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldarix.scroll.MyScrollLayout;
import com.jaldarix.scroll.OnViewChangeListener;
import com.pribedex.shijing.bc500.R;

public class SwitchViewActivity extends Activity implements OnViewChangeListener,	OnClickListener {
	private int screenHeight, screenWidth;
	private RelativeLayout layout_SwitchView;
	private ImageView iv_SwitchView_EnterApp;
	
	private MyScrollLayout mScrollLayout;
	private ImageView[] mImageViews;
	private int mViewCount;
	private int mCurSel;
	private PackageManager mPackageManager; // 用来获取软件的信息
    private PackageInfo mPackageInfo;		// 用来获取软件的信息
    private String appVersion;				// 当前软件版本号
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_loading);
		// The wait runs off the main thread so the loading layout can be drawn; if the sleep is
		// interrupted no message is sent and the screen stays on loading.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {           
		            Thread.sleep(1000);      
		            handler.sendEmptyMessage(0);   
		        } catch (InterruptedException e) {            
		            e.printStackTrace();       
		        }
			}
		}).start();
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so it exists before
	 * onCreate starts the thread, and its messages are handled on the main thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Nothing is started once the user has left during the wait.
			if (msg.what == 0 && !isFinishing()) {
				DisplayMetrics dm = getResources().getDisplayMetrics();
				screenHeight = dm.heightPixels;
		    	screenWidth  = dm.widthPixels;
		    	
		    	mPackageManager = getPackageManager();
		    	try { 
		             // 获取当前软件信息
		    		 mPackageInfo = mPackageManager.getPackageInfo(getPackageName(), 0);	 
					 appVersion =  mPackageInfo.versionName;
					 Log.e("", mPackageInfo.versionCode+" "+ mPackageInfo.versionName);
					 		 
				}  catch (NameNotFoundException e) {
		             appVersion = "1.0";		// 获取失败直接赋值1.0
		        }
		    	
		    	// The saved value defaults to "0.0", so a first install shows the guide. For
		    	// example, saved "1.2" and installed "1.3" differ, which shows the guide and
		    	// stores "1.3"; the next launch then goes straight to MainActivity.
		    	if (appVersion.equals(readAppVersion())) {
		    		finish();
		    		Intent i = new Intent(SwitchViewActivity.this, MainActivity.class);
		            startActivity(i);
		    	} else {
		    		setContentView(R.layout.activity_switchview);
		    		writeAppVersion(appVersion);				// 版本号不同，写入SharedPreferences中
		    		init();		// 首次启动当前版本时执行该句
		    	}
			}
			return true;
		}
	});
	
	private void init() {
		layout_SwitchView = (RelativeLayout) findViewById(R.id.layout_SwitchView);
		iv_SwitchView_EnterApp = (ImageView) findViewById(R.id.iv_SwitchView_EnterApp);
		widgetInit(layout_SwitchView, iv_SwitchView_EnterApp);	// 部件初始化
		iv_SwitchView_EnterApp.setEnabled(false);	// 未切换至第四页初始为不可用
		iv_SwitchView_EnterApp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(SwitchViewActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);

		mViewCount = mScrollLayout.getChildCount();
		mImageViews = new ImageView[mViewCount];
		mScrollLayout.SetOnViewChangeListener(this);
	}
	
	// 添加立即体验按钮
	private void widgetInit(RelativeLayout relativeLayout, ImageView imageView) {
		int mWidth, mHeight, mTop;
		// The enter button is a fifth of the width wide, two twenty-fourths of the height tall,
		// with its top at nineteen twenty-fourths. On 1080 by 1920, mHeight is 80, so the button
		// is 216 by 160 with its top at 1520.
		mWidth = screenWidth/5;
		mHeight = screenHeight/24;
		mTop = mHeight * 19;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mWidth, mHeight * 2);
		lp.setMargins(0, mTop, 0, 0);  	
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);  
		
		// The view is removed and added back with the new params, because adding a view that still
		// has a parent throws IllegalStateException.
		relativeLayout.removeView(imageView);
		relativeLayout.addView(imageView, lp);
	}

	private void setCurPoint(int index) {
		// Indexes outside 0 to mViewCount - 1, or the page already selected, leave the state
		// unchanged.
		if (index < 0 || index > mViewCount - 1 || mCurSel == index)
			return;
		mImageViews[mCurSel].setEnabled(true);
		mImageViews[index].setEnabled(false);
		mCurSel = index;
	}

	public void OnViewChange(int view) {
		if (view == 3)
			iv_SwitchView_EnterApp.setEnabled(true);
		else
			iv_SwitchView_EnterApp.setEnabled(false);
	}

	public void onClick(View v) {
		// The clicked view's tag must hold its page index as an Integer.
		int pos = (Integer) (v.getTag());
		setCurPoint(pos);
		mScrollLayout.snapToScreen(pos);
	}
	
	private void writeAppVersion(String version) {
    	SharedPreferences user = getSharedPreferences("AppVersion", MODE_PRIVATE);
    	SharedPreferences.Editor edit = user.edit();	// 取得编辑器
    	edit.putString("AppVersion", version);			// 向SharedRpreferences存入指定信息
    	edit.commit();									// 提交修改
    }
	
	private String readAppVersion() {
    	SharedPreferences user = getSharedPreferences("AppVersion", MODE_PRIVATE);
    	return user.getString("AppVersion", "0.0"); // 版本号，默认为0.0
	}
}
