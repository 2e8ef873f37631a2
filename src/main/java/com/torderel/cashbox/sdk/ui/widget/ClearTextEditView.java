/*
 * Adds a clear icon on the right of the text field, shown only while the field is focused, enabled
 * and non-empty; tapping it empties the text. iconState records whether the icon is shown, and the
 * setCompoundDrawables override uses it to decide whether to pass on the cached right drawable.
 * When editType is 1, losing focus pads the entered amount to two decimals.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;

public class ClearTextEditView extends EditText {
	private Drawable clearIcon;
	private Drawable startIcon;
	private int iconState = 0;
	private Rect iconBounds;
	private ClearListener clearListener;
	/** 输入类型，默认是普通文本，1是数字金额（两位小数） */
	int editType = 0;
	int maxDecimals = 2; // 最大小数点位(默认为两位）
	private TextWatcher textWatcher = new ClearTextWatcher(this);
	EditText self = this;

	/**
	 * Reads attribute index 0 of the styleable as editType, defaulting to 0. The context-only
	 * constructor leaves editType at 0.
	 */
	public ClearTextEditView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iboxEditView);
		editType = ta.getInt(0, 0);
		ta.recycle();

		addTextChangedListener(textWatcher);
	}

	public ClearTextEditView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.iboxEditView);
		editType = ta.getInt(0, 0);
		ta.recycle();
		addTextChangedListener(textWatcher);
	}

	public ClearTextEditView(Context context) {
		super(context);
		addTextChangedListener(textWatcher);
	}

	/**
	 * iconState must be set before setCompoundDrawables is called, because the override passes on
	 * the right drawable only when iconState is non-zero. The listener hears only the change from
	 * shown to hidden.
	 */
	final void updateClearIcon(String curText, boolean hasFocus) {
		try {
			if (curText.length() > 0 && hasFocus && self.isEnabled()) {
				if (iconState != 1) {
					iconState = 1;
					setCompoundDrawables(startIcon, null, clearIcon, null);
				}
			} else if (iconState != 0) {
				iconState = 0;
				setCompoundDrawables(startIcon, null, null, null);
				if (clearListener != null) {
					clearListener.onClearIconHidden();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void finalize() throws Throwable {
		clearIcon = null;
		startIcon = null;
		iconBounds = null;
		super.finalize();
	}

	public int getEditType() {
		return editType;
	}

	@Override
	protected void onFocusChanged(boolean hasFocus, int direction, Rect previouslyFocusedRect) {
		String curText = getText().toString();
		updateClearIcon(curText, hasFocus);
		super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
		try {
			if (editType == 1) {
				// 金额，两位小数
				if (StringUtils.isNotEmpty(curText) && !hasFocus) {
					// 非空且失去焦点
					int pointPosition = curText.indexOf(".");
					// Padding examples: "12" becomes "12.00", and "12." becomes "12.00". "12.5"
					// becomes "12.50" only while maxDecimals is 2. "12.55" is left as it is.
					if (pointPosition == -1) {
						setText(curText + ".00");
					} else if (curText.length() - pointPosition - 1 == 0) {
						setText(curText + "00");
					} else if (curText.length() - pointPosition - 1 == 1 && maxDecimals == 2) {
						setText(curText + "0");
					}
					// 光标移动到最后
					setSelection(getText().toString().length());
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		try {
			if (isEnabled() && clearIcon != null && iconState == 1) {
				iconBounds = clearIcon.getBounds();
				int x = (int) event.getX();
				int y = (int) event.getY();
				// The hit area is an icon-wide strip just left of the right padding, between the
				// top and bottom padding. With width 600, right padding 20 and a 40-wide icon, x
				// from 540 to 580 counts. The event becomes ACTION_CANCEL before it reaches the
				// superclass, so the tap only clears the text.
				if (x >= getWidth() - getPaddingRight() - iconBounds.width() && x <= getWidth() - getPaddingRight()
						&& y >= getPaddingTop() && y <= getHeight() - getPaddingBottom()) {
					setText("");
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
		} catch (Exception e) {
		}
		result = super.onTouchEvent(event);
		return result;
	}

	public void setClearListener(ClearListener clearListener) {
		this.clearListener = clearListener;
	}

	/**
	 * Non-null left and right drawables are cached as the start and clear icons even while the
	 * clear icon is hidden, so updateClearIcon can show it again later.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		if (right != null)
			this.clearIcon = right;
		if (left != null)
			this.startIcon = left;
		super.setCompoundDrawables(left, top, iconState == 0 ? null : right, bottom);
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}
}
