/*
 * Keeps app-wide state in static fields: stick trim values (default 32), display and hand-mode
 * flags, button flag ints that start at 0, a speed level from 1 to 3, and a shared Wifi reference.
 * Because every field is static, any instance's getters and setters and any class reading
 * Applications directly all see the same values. onCreate only runs the base setup.
 */
package com.pribedex.shengjing.moudle;

import android.app.Application;

public class Applications extends Application {
	/**
	 * Shared reference, null until assigned; readers must handle null.
	 */
	public static Wifi mWifi=null;
	/**
	 * 左右手模式下的UI画面显示 
	 */
	public static int l_left_trim = 32;					//左摇杆校正值
	public static int l_right_land = 32;				//右侧横向校正值
	public static int l_right_up = 32;					//右侧纵向校正值
	
	public static boolean is_rl=false;
	public static boolean isSensorOn=false;				//重力感应
	public static boolean isRevShow=false;				//屏幕percent显示
	public static boolean isRightHandMode=false;		//左右手模式
	public static final int SPEED_LOW=1;
	public static final int SPEED_MID=2;
	public static final int SPEED_MAX=3;
	/**
	 * 摇杆按键标志初始化
	 */
	public static int isFlip=0x00;						//左上角翻转标志 
	public static int isLock=0x00;						//左下角解锁标志 
	public static int isSensor=0x00;					//右上角重力感应标志 
	public static int isSpeed=0x00;						//右下角速度切换标志 
	public static int isLight=0x00;						//灯光标志
	/**
	 * Starts at SPEED_LOW; the speed constants span 1 to 3.
	 */
	public static int speed_level=SPEED_LOW;
	public static boolean has_init=false;
	public static boolean isMobleConnect=false;
	public static int sb=1;
	public static boolean switchOn=false;
	public static final int setOn=1;
	public static final int setOff=0;
	
	@Override
    public void onCreate() {
        // 程序创建的时候执行
        super.onCreate();
    }
	public boolean isRevShow() {
		return isRevShow;
	}
	public void setRevShow(boolean isRevShow) {
		// The parameter shadows the static field, so the write is qualified with the class name.
		Applications.isRevShow = isRevShow;
	}
	public boolean isIs_rl() {
		return is_rl;
	}
	public void setIs_rl(boolean is_rl) {
		// Qualified with the class name for the same shadowing reason as setRevShow.
		Applications.is_rl = is_rl;
	}
	
}
