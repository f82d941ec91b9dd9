/*
 * Full-screen viewer for one image file whose path arrives in the "path" extra. The file is
 * decoded once in onCreate and shown in an image view. Tapping the image reveals the operator
 * panel, and the back or close image finishes the screen.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pribedex.shijing.bc500.R;

public class PhotoPlayer extends Activity {
	private ImageView ShiJing_PhotoPlay_ImageView = null;
	private ImageView ShiJing_PhotoPlay_Back = null;
	private ImageView ShiJing_PhotoPlay_Close = null;
	private ImageView ShiJing_PhotoPlay_Bg = null;
	private Bitmap bitmap = null;
	private RelativeLayout ShiJing_PhotoPlay_Operator = null;
	protected String Tag = "PhotoPlayer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Window window = this.getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photoplay);
		Intent intent = getIntent();
		// getExtras returns null when the intent has no extras, which would throw here.
		String photopath = (String) intent.getExtras().get("path");
		Log.e(Tag, photopath);
		// decodeFile returns null when the file cannot be read or decoded, and
		// setImageBitmap(null) then shows no image.
		bitmap = BitmapFactory.decodeFile(photopath);
		Init();
	}

	private void Init() {
		ShiJing_PhotoPlay_Operator = (RelativeLayout) findViewById(R.id.shijing_photoplay_operator);
		ShiJing_PhotoPlay_ImageView = (ImageView) findViewById(R.id.shijing_photoplay_imageview);
		ShiJing_PhotoPlay_Back = (ImageView) findViewById(R.id.shijing_dialogback_back);
		ShiJing_PhotoPlay_Close = (ImageView) findViewById(R.id.shijing_dialogback_close);
		ShiJing_PhotoPlay_Bg = (ImageView) findViewById(R.id.shijing_dialogback_bg);
		// The dialog background image is hidden from the start.
		ShiJing_PhotoPlay_Bg.setVisibility(View.GONE);
		ShiJing_PhotoPlay_ImageView.setImageBitmap(bitmap);
		ShiJing_PhotoPlay_ImageView.setOnClickListener(new ClickListener());
		ShiJing_PhotoPlay_Back.setOnClickListener(new ClickListener());
		ShiJing_PhotoPlay_Close.setOnClickListener(new ClickListener());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private class ClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.shijing_photoplay_imageview:
				// The panel is only ever made visible here; nothing in this class hides it again.
				ShiJing_PhotoPlay_Operator.setVisibility(View.VISIBLE);
				break;
			case R.id.shijing_dialogback_back:
			// Back and close fall through to the same finish call.
			case R.id.shijing_dialogback_close:
				finish();
				break;
			}
		}
	}
}
