/*
 * Watches a ClearTextEditView's text. For edit type 1 it cuts digits beyond maxDecimals after the
 * point. Otherwise, or once the text fits, it refreshes the clear icon from the text and focus.
 */
package com.torderel.cashbox.sdk.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;

class ClearTextWatcher implements TextWatcher {
	final ClearTextEditView view;

	ClearTextWatcher(ClearTextEditView view) {
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		String curText = s.toString();
		if (view.editType == 1) {
			// 金额，最多两位小数
			int pointPosition = curText.indexOf(".");
			if (pointPosition != -1 && curText.length() - pointPosition - 1 > view.maxDecimals) {
				// With maxDecimals 2, "12.345" has its point at 2 and three decimals, so the text
				// from index 5 on is deleted, leaving "12.34". The delete fires this watcher
				// again, and that second call updates the icon.
				s.delete(pointPosition + view.maxDecimals + 1, s.length());
				return;
			}
		}
		view.updateClearIcon(curText, view.hasFocus());
	}
}
