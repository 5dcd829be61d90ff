/*
 * Puts a clear mark in the right compound-drawable slot whenever the field holds text. A text
 * watcher shows or hides the mark after every change, and a touch listener empties the field when
 * a touch ends over the mark.
 */
package com.sec.print.mes.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * EditText with a clear mark at its right end while it holds text; touching the mark empties it.
 */
public class ClearableEditText extends EditText implements TextWatcher, View.OnTouchListener {

	private Drawable clearMark;

	public ClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearMark = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// setCompoundDrawables draws a drawable within its own bounds, so the bounds must be set
		// here or the mark would have no size.
		clearMark.setBounds(0, 0, clearMark.getIntrinsicWidth(), clearMark.getIntrinsicHeight());
		addTextChangedListener(this);
		setOnTouchListener(this);
		// Any text from the layout attributes was set inside super, before the watcher was added,
		// so the mark has to be shown here for that text.
		showClearMark();
	}

	public void setMaxLength(int maxLength) {
		// Replaces all existing input filters with this single length limit.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
	}

	public void setPasswordType() {
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		setTransformationMethod(PasswordTransformationMethod.getInstance());
	}

	private void showClearMark() {
		Drawable[] drawables = getCompoundDrawables();
		// Keeps the left, top and bottom drawables as they are and changes only the right one.
		setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearMark : null, drawables[3]);
	}

	/**
	 * The hit zone is one mark width wide, just inside the right padding. With a width of 300,
	 * padding of 10 and a 48-wide mark, an up event at x greater than 242 clears the field. When
	 * the field is empty the right drawable is null, so every touch passes through.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch that ends on the mark clears the text; any other touch is the EditText's own.
		if (getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - clearMark.getIntrinsicWidth()) {
			setText("");
			return true;
		}
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		showClearMark();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
