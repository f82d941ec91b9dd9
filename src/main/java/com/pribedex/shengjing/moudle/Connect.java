/*
 * Shows a full-screen dialog while joining the network named by devicename, and reports progress
 * by broadcast. onCreate inflates the layout, looks up the text view and calls connect(), which
 * adds the network through WifiAdmin and starts a polling thread. The thread wakes every 500 ms
 * and broadcasts CHECKING; after 40 wakes (about 20 s) without success it broadcasts FAILED.
 * setFinish(true) makes it broadcast CONNECTED on its next wake, and the back key stops it. The
 * two volatile flags are the only state shared between the UI thread and the poller.
 */
package com.pribedex.shengjing.moudle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pribedex.shijing.bc500.R;

/**
 * WiFi连接进度显示Dialog
 *
 */
public class Connect extends Dialog{
	private static final String ACTION_WIFI_CONNECT_CHECKING = "com.wifi.android.boardcast.ACTION_WIFI_CONNECT_CHECKING";
	private static final String ACTION_WIFI_CONNECTED = "com.wifi.android.boardcast.ACTION_WIFI_CONNECTED";
	private static final String ACTION_WIFI_CONNECT_FAILED = "com.wifi.android.boardcast.ACTION_WIFI_CONNECT_FAILED";
	//上下文
	private Context context=null;
	
	//接收Device Name
	private String devicename=null;
	//Layout
	private View view;
	//view布置
	private LayoutInflater mInflater;
	//Director TextView
	private TextView ShiJing_Connect_Text=null;
	//显示文字
	private String deviceString="Connecting,Please wait!";
	//回调函数
	private DialogInterface.OnClickListener onConnectedListener;
	//WifiManger
	private WifiManager manager=null;
	//Wifi is Finish
	private volatile boolean is_wifi_connected=false;
	private int width;
	private int height;
	private Window window;
	private String Tag="Connect";
	
	//计数
	private int count=0;
	
	//是否连接成功
	private volatile boolean has_connect=false;
	
	//连接构造函数
	public Connect(Context context,int theme,String devicename ,WifiManager manager)
	{
		super(context, theme);
		this.context=context;
		this.devicename=devicename;
		this.manager=manager;
	}

	//设置连接回调
	public Connect setOnConnectedListener(
			DialogInterface.OnClickListener listener) {
		onConnectedListener = listener;
		// Returns this so calls can be chained after construction.
		return this;
	}
	
	//设置WiFi连接显示文本内容
	public void setTitle() {
		// Only valid after onCreate has run init(); before that the text view is null.
		ShiJing_Connect_Text.setText(deviceString);
	}
	
	//初始化
	private void init()
	{
		ShiJing_Connect_Text=(TextView)view.findViewById(R.id.shijing_connect_text);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater=LayoutInflater.from(context);
		// Inflated with no parent; the layout params are supplied at setContentView below.
		view=mInflater.inflate(R.layout.connect, null);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		
		window = this.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		WindowManager.LayoutParams lp = window.getAttributes();
		// MATCH_PARENT for both sides plus FLAG_FULLSCREEN makes the dialog cover the whole
		// screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		this.setContentView(view, lp);
		init();
		connect();
	}
	
	//连接成功发送广播
	private void sendBoardCast(String action)
	{
		Intent intent=new Intent(action);
		context.sendBroadcast(intent);
	}
	//WiFi连接
	private void connect()
	{
		WifiAdmin admin=new WifiAdmin(context);
		// Adds a config built from the device name with an empty password string.
		admin.addNetwork(admin.CreateWifiInfo(devicename, "", 1));
		// Resets the counter so each connect() gets a full 40 polls.
		count=0;
		new Thread(){
			@Override
			public void run() {
				// The loop ends once is_wifi_connected is set, by timeout or the back key, and after
				// setFinish(true) once it has sent CONNECTED.
				while(!is_wifi_connected || has_connect)
				{
					count++;
					try {
						Thread.sleep(500);
						// CHECKING is broadcast only while polling has not been stopped by
						// timeout, back key or setFinish.
						if(!is_wifi_connected)
						{
							sendBoardCast(Connect.ACTION_WIFI_CONNECT_CHECKING);
						}
						// With 500 ms per poll, 40 polls is about 20 s; skipped once
						// setFinish(true) has set has_connect.
						if(count>=40 && !has_connect)
						{
							//超过40次连接失败
							count=0;
							// If the back key already stopped polling, no FAILED is sent.
							if(!is_wifi_connected)
							{
								sendBoardCast(Connect.ACTION_WIFI_CONNECT_FAILED);
							}
							is_wifi_connected=true;
							break;
						}
						// After setFinish(true), the loop runs one more pass: count rises,
						// CHECKING is skipped, the timeout is skipped, and CONNECTED is sent here
						// exactly once before the break.
						if(has_connect)
						{
							sendBoardCast(Connect.ACTION_WIFI_CONNECTED);
							is_wifi_connected=true;
							break;
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Makes the polling thread exit after its current pass without broadcasting FAILED or
		// CONNECTED.
		is_wifi_connected=true;
	}
	
	public void setFinish(boolean has_connect)
	{
		// A false argument changes nothing, so success cannot be undone.
		if(has_connect){
			this.has_connect=has_connect;
			this.is_wifi_connected=true;
		}
	}
}
