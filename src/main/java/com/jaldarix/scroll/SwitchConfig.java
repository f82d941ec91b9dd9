/*
 * Stores two on/off switches in app-private SharedPreferences and reads them back, with false as
 * the default when nothing has been saved. Each switch lives in its own preferences file, named
 * the same as its key. Each write uses commit(), which saves synchronously, so a read right after
 * a write sees the new value.
 */
package com.jaldarix.scroll;

import android.content.Context;
import android.content.SharedPreferences;

public class SwitchConfig {
	private Context context;
	
	public SwitchConfig(Context context) {
		this.context = context;
	}
	
	/**
	 * The Boolean argument is unboxed by putBoolean, so passing null throws NullPointerException.
	 */
	public void writeTouchSnap(Boolean isTouchSnap) {
        SharedPreferences settings = context.getSharedPreferences("isTouchSnap", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isTouchSnap", isTouchSnap);
        editor.commit();
    }
	
	public boolean readTouchSnap() {
        SharedPreferences sp = context.getSharedPreferences("isTouchSnap", context.MODE_PRIVATE);
        return sp.getBoolean("isTouchSnap", false);
    }
	
	public void writeTurnLeftRight(Boolean isTurnLeftRight) {
        SharedPreferences settings = context.getSharedPreferences("isTurnLeftRight", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isTurnLeftRight", isTurnLeftRight);
        editor.commit();
    }
	
	public boolean readTurnLeftRight() {
        SharedPreferences sp = context.getSharedPreferences("isTurnLeftRight", context.MODE_PRIVATE);
        return sp.getBoolean("isTurnLeftRight", false);
    }
}
