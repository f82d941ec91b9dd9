/*
 * Holds a SoundPool of one stream with the beep loaded at construction; Play starts it at full
 * volume on both channels, once, at normal speed.
 */
package com.pribedex.shengjing.moudle;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.pribedex.shijing.bc500.R;

/**
 * The shutter sound, raw/beep, loaded once and played on each snap.
 */
public class Media {
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private int beep;

	public Media(Context context) {
		beep = soundPool.load(context, R.raw.beep, 1);
	}

	public void Play() {
		soundPool.play(beep, 1, 1, 0, 0, 1);
	}
}
