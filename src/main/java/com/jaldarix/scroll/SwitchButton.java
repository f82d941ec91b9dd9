/*
 * Keeps one on/off flag and shows it as one of two images, starting off. The click handler flips
 * the flag through setSwitchState before calling the listener, if any. The listener therefore
 * always receives the state that is already on screen.
 */
package com.jaldarix.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.pribedex.shijing.bc500.R;

/**
 * An on/off switch. A tap flips it and tells the listener; setSwitchState only shows a state.
 */
public class SwitchButton extends ImageView {
	private boolean mSwitchOn = false;
	private OnChangeListener mOnChangeListener;

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSwitchState(false);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSwitchState(!mSwitchOn);
				if (mOnChangeListener != null) {
					mOnChangeListener.onChange(SwitchButton.this, mSwitchOn);
				}
			}
		});
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mOnChangeListener = listener;
	}

	public void setSwitchState(boolean switchOn) {
		mSwitchOn = switchOn;
		setImageResource(switchOn ? R.drawable.on_icon : R.drawable.off_icon);
	}
}
