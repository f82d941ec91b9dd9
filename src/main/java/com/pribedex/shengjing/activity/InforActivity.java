/*
 * Full-screen screen that shows a barcode bitmap passed in through the "barcodeinfo" bundle extra.
 * The image view's size and position are scaled from the real screen size against a 1280x760
 * reference layout.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout.LayoutParams;

import com.pribedex.shijing.bc500.R;

public class InforActivity extends Activity {
	private Bitmap BarCodeMap = null;
	private String barcodeString = null;
	private String barcodeText = null;
	private String Tag = "InforActivity";
	private ImageView ShiJing_Barcodeinfo_Image = null;
	private int width = 0;
	private int height = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = this.getWindow();
		// requestWindowFeature must be called before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.barcodeinfo);
		Intent intent = getIntent();
		// If the extra is missing, getBundleExtra returns null and the next line throws
		// NullPointerException.
		Bundle bundle = intent.getBundleExtra("barcodeinfo");
		BarCodeMap = bundle.getParcelable("bitmap");
		barcodeString = bundle.getString("barcode");
		barcodeText = bundle.getString("bartext");		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		init();
	}
	private void init() {
		ShiJing_Barcodeinfo_Image = (ImageView) findViewById(R.id.shijing_barcodeinfo_image);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Values are scaled from a 1280x760 reference, multiplying before dividing so integer
		// division loses little: on a 1920x1080 screen this gives width 600, height 300*1080/760 =
		// 426, left margin 60 and top margin 42.
		lp.width = width * 400 / 1280;
		lp.height = height * 300 / 760;
		lp.leftMargin = width * 40 / 1280;
		lp.topMargin = height * 30 / 760;
		ShiJing_Barcodeinfo_Image.setLayoutParams(lp);
		ShiJing_Barcodeinfo_Image.setImageBitmap(BarCodeMap);
	}

}
