/*
 * Confirm button of the send-bill dialog. It reads the mobile and email fields and validates them.
 * Only when all checks pass does it close the dialog and hand both values to the activity's
 * notifyCustomer.
 */
package com.torderel.cashbox.sdk.activity;

import android.view.View;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.helper.StringUtils;
import com.torderel.cashbox.sdk.ui.widget.ClearTextEditView;
import com.torderel.cashbox.sdk.ui.widget.ConfirmDialog;

class SendBillClickListener implements View.OnClickListener {

    final ClearTextEditView mobileView;
    final ClearTextEditView emailView;

    final ConfirmDialog dialog;
    final TransactionSignOrderActivity activity;

    SendBillClickListener(TransactionSignOrderActivity activity, ClearTextEditView etMobile, ClearTextEditView etEmail, ConfirmDialog dialog) {
        this.activity = activity;
        this.mobileView = etMobile;
        this.emailView = etEmail;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        // Only the mobile text is normalized; the email is used as typed.
        String mobile = StringUtils.normalize(mobileView.getText().toString());
        String mail = emailView.getText().toString();
        // Either field may be empty, but not both, and each filled field must pass its own check.
        // So an empty mobile with a valid email is accepted, while an invalid mobile is rejected
        // before the email is checked.
        if (!StringUtils.isNotEmpty(mobile) && !StringUtils
                .isNotEmpty(mail)) {
            activity.showToastRes(R.string.please_input_mobile_email);
        } else if (StringUtils.isNotEmpty(mobile) && !StringUtils.isMobile
                (mobile)) {
            activity.showToastRes(R.string.phone_error);
        } else if (StringUtils.isNotEmpty(mail) && !StringUtils.isEmail(mail)) {
            activity.showToastRes(R.string.email_error);
        } else {
            dialog.dismiss();
            activity.notifyCustomer(mobile, mail);
        }
    }

}
