package com.galvolin.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * An input with its two icons: the clear icon empties it, the alert icon shows a wrong value.
 */
public class InputField {

	private final EditText editText;
	private final ImageView alert;

	public InputField(EditText editText, ImageView clear, ImageView alert) {
		this.editText = editText;
		this.alert = alert;
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setText("");
			}
		});
	}

	public String getText() {
		return editText.getText().toString();
	}

	public void setText(String text) {
		editText.setText(text);
	}

	public void showAlert() {
		alert.setVisibility(View.VISIBLE);
	}
}
