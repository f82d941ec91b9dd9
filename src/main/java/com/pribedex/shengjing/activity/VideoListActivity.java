/*
 * Shows a list of VideoIndex entries that a Wifi object fills in. The same list instance is given
 * to the adapter and to Wifi, and Wifi reports new data through the handler, which sorts the list
 * in place and refreshes the adapter. Every way out of the screen stops wifi and finishes this
 * activity: the back key and the back icon open MainActivity, and a list click opens
 * PlayBackActivity.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.pribedex.shengjing.moudle.VideoAdapter;
import com.pribedex.shengjing.moudle.VideoIndex;
import com.pribedex.shengjing.moudle.Wifi;
import com.pribedex.shijing.bc500.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoListActivity extends Activity {
	
	private ImageView ShiJing_VideoList_Back = null;	// 返回键
	private ListView  ShiJing_VideoList_List = null;	// ListView控件
	private Wifi      wifi                   = null;	// Wifi通信类
	private List<VideoIndex> list            = new ArrayList<VideoIndex>();	// 数据源
	private VideoAdapter adapter             = null;	// 自定义Adapter
	
	private static final int UpdateList = 5;		// 更新列表标志位
	protected String Tag = "VideoListActivity";		// 用于View打印调试的Log
	
	// 接受Wifi传送过来的数据
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages are told apart by arg1, not what, so a sender must set arg1 to UpdateList
			// (5); any other value is ignored.
			switch (msg.arg1) {
				case UpdateList:	// 更新列表
					// Sorts by the natural order of VideoIndex in the same list the adapter reads,
					// so notifyDataSetChanged shows the new order.
					Collections.sort(list);
					for (int i = 0; i < list.size(); i ++) {
						VideoIndex videoIndex = list.get(i);
						Log.e(Tag, videoIndex.name);
					}
					adapter.notifyDataSetChanged();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 设置当前页面屏幕一直处于开启状态
		// 去除标题部分
		// 设置全屏显示
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videolist);
		init();
	}

	// 初始化
	private void init() {
		ShiJing_VideoList_Back = (ImageView) findViewById(R.id.shijing_playback_videolist_back);
		ShiJing_VideoList_List = (ListView)  findViewById(R.id.shijing_playback_list);
		// 列表适配器与点击事件
		adapter = new VideoAdapter(getApplicationContext(), list);
		ShiJing_VideoList_List.setAdapter(adapter);
		ShiJing_VideoList_List.setOnItemClickListener(new ItemClickListener());
		// Wifi gets the handler and the same list the adapter holds, so the list field must not be
		// replaced by a new object.
		wifi = new Wifi(handler, list);
		ShiJing_VideoList_Back.setOnClickListener(new ClickListener());
	}
	
	@Override
	public void onBackPressed() {
		// The default handling finishes the activity; startIntent then stops wifi and opens
		// MainActivity.
		super.onBackPressed();
		startIntent(MainActivity.class);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	// 页面跳转
	private void startIntent(Class<?> cls) {
		// Wifi is stopped first on each way out of this screen, here and in the item click.
		wifi.stop();
		finish();
		Intent intent = new Intent();	// 实例化Intent
		intent.setClass(getApplicationContext(), cls);
		startActivity(intent);
	}

	// 返回按键点击事件
	private class ClickListener implements OnClickListener {
		public void onClick(View view) {
			startIntent(MainActivity.class);
		}
	}

	// ListView列表项点击事件
	private class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// The clicked item's name is passed to PlayBackActivity as the "videoindex" extra.
			VideoIndex videoIndex = list.get(position);
			wifi.stop();
			finish();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), PlayBackActivity.class);
			// 传送参数
			Bundle bundle = new Bundle();
			bundle.putString("videoindex", videoIndex.name);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
