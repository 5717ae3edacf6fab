package com.galvolin.ui.views;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galvolin.R;

/**
 * A check box drawn by an image: a tap on its layout toggles it and tells the listener, which gets
 * no CompoundButton.
 */
public class CheckToggle {

	private final ImageView checkbox;
	private boolean checked;
	private CompoundButton.OnCheckedChangeListener listener;

	public CheckToggle(View layout, ImageView checkbox) {
		this.checkbox = checkbox;
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChecked(!checked);
			}
		});
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		checkbox.setImageResource(checked ? R.drawable.kuang_yigouxuan : R.drawable.kuang_weigouxuan);
		if (listener != null) {
			listener.onCheckedChanged(null, checked);
		}
	}

	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		this.listener = listener;
	}
}
