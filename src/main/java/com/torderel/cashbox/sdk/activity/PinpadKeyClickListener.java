/*
 * Key handler for the PIN pad. A digit key inserts a mask character into passwordInput at the
 * cursor and appends the digit to passwordBuilder. The clear key removes the character before the
 * cursor from both. The ok key calls submitPassword. After each change, refreshMask redraws the
 * row of mask cells from the builder's length.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torderel.cashbox.sdk.R;

class PinpadKeyClickListener implements View.OnClickListener {
    final PinpadPasswordInputActivity activity;

    PinpadKeyClickListener(PinpadPasswordInputActivity activity) {
        this.activity = activity;
    }

    private void onPinComplete() {
    }

    /**
     * Fills the first pwdLength cells with the password_cycle symbol and clears the rest. Example:
     * pwdLength 3 with six cells fills cells 0 to 2 and empties cells 3 to 5.
     */
    private void refreshMask(int pwdLength) {
        for (int index = 0; index < activity.passwordRow.getChildCount(); index++) {
            if (index < pwdLength) {
                ((TextView) activity.passwordRow.getChildAt(index)).setText(R.string.password_cycle);
            } else {
                ((TextView) activity.passwordRow.getChildAt(index)).setText(null);
            }
        }
    }

    private void appendDigit(String digit) {
        try {
            if (activity.passwordInput.getText().length() <= 6) {
                // The mask goes in at the cursor position, while the digit always goes at the end
                // of passwordBuilder.
                int index = activity.passwordInput.getSelectionStart();
                activity.passwordInput.getText().insert(index, "●");
                activity.passwordBuilder.append(digit);
                refreshMask(activity.passwordBuilder.length());
            }
        } catch (Exception e) {
        }
    }

    private void deleteDigit() {
        try {
            int index = activity.passwordInput.getSelectionStart();
            // Nothing is removed when the field is empty or the cursor is at position 0. The same
            // index range is removed from passwordBuilder as from the visible field.
            if (!activity.passwordInput.getText().toString().equals("") && index > 0) {
                activity.passwordInput.getText().delete(index - 1, index);
                activity.passwordBuilder.delete(index - 1, index);
                refreshMask(activity.passwordBuilder.length());
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear:
                deleteDigit();
                break;
            case R.id.ok:
                activity.submitPassword();
                break;
            default:
                // 点击数字
                String keyValue = ((Button) v).getText().toString();
                // Digits are accepted only while the field holds fewer than 6 characters. The
                // label text of the pressed Button is the value appended. When the field reaches
                // exactly 6, onPinComplete runs.
                if (activity.passwordInput.getText().toString().length() < 6) {
                    appendDigit(keyValue);

                    if (activity.passwordInput.getText().toString().length() == 6) {
                        onPinComplete();
                    }
                }
                break;
        }
    }
}
