/*
 * Draws decoded JPEG frames onto the view's surface and remembers the last good one. The kept
 * bitmap is set before drawing, so getFrame reflects the newest frame even when no canvas could be
 * locked.
 */
package com.pribedex.shengjing.moudle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

/**
 * Shows each frame that Wifi hands it, scaled to the view. The last frame is kept, so a surface
 * that can't be locked yet (or at all) still holds it.
 */
public class SurfaceView extends android.view.SurfaceView {
	private Bitmap frame = null;

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Decodes a JPEG frame and draws it; bytes that don't decode leave the last frame shown.
	 */
	public void showFrame(byte[] jpeg) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (bitmap == null) {
			return;
		}
		frame = bitmap;
		SurfaceHolder holder = getHolder();
		Canvas canvas = holder.lockCanvas();
		if (canvas != null) {
			// A null source rectangle takes the whole bitmap, scaled to the view's current size.
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
			holder.unlockCanvasAndPost(canvas);
		}
	}

	public Bitmap getFrame() {
		return frame;
	}
}
