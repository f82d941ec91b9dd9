/*
 * Shows the help layout; tapping its return image goes through onBackPressed, so it leaves the
 * screen the same way the system back key does.
 */
package com.pribedex.shengjing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.pribedex.shijing.bc500.R;

public class HelpActivity extends Activity {
	private ImageView iv_Return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		
		iv_Return = (ImageView)findViewById(R.id.iv_Help_Return);
		iv_Return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
        });
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
