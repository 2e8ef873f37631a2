/*
 * Builds the SDK's loading dialogs and custom-layout toasts. Loading dialogs use the LoadingDialog
 * style with an animated image; toasts inflate toast_common_layout and put the text in its message
 * view.
 */
package com.torderel.cashbox.sdk.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderel.cashbox.sdk.R;

public class DialogUtils {

    /**
     * The dialog is shown before setting the layout because ProgressDialog installs its own
     * content when first shown, which would replace an earlier layout; views are looked up only
     * after that.
     */
    public static ProgressDialog showLoadingDialog(Context context, String message, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.LoadingDialog);
        dialog.show();
        dialog.setContentView(R.layout.progressbar_content_center);
        ImageView iv = (ImageView) dialog.findViewById(R.id.img);
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
        // A linear interpolator keeps the loading animation at constant speed instead of the
        // default easing.
        LinearInterpolator lin = new LinearInterpolator();
        loadingAnimation.setInterpolator(lin);
        iv.startAnimation(loadingAnimation);
        TextView tvMsg = (TextView) dialog.findViewById(R.id.tv_progressbar_message);
        tvMsg.setText(message);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * Like showLoadingDialog but with no message text; for a finishing activity it returns the
     * dialog unshown, and any exception during setup is printed while the partly built dialog is
     * still returned.
     */
    public static ProgressDialog showLoadingDialogQuietly(Context context, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.LoadingDialog);
        try {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return dialog;
                } else {
                    dialog.show();
                }
            } else {
                dialog.show();
            }
            dialog.setContentView(R.layout.progressbar_content_center);
            ImageView iv = (ImageView) dialog.findViewById(R.id.img);
            Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_loading);
            LinearInterpolator lin = new LinearInterpolator();
            loadingAnimation.setInterpolator(lin);
            iv.startAnimation(loadingAnimation);
            dialog.setCancelable(cancelable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * message is a string resource id; shown for the short duration whatever the activity's state.
     */
    public static void showToast(Context context, int message) {
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View toastContent = inflater.inflate(R.layout.toast_common_layout, null);
        TextView tv = (TextView) toastContent.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(toastContent);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * show the toast only if the foreground activity not finished
     *
     * @param context
     * @param message the String message
     */
    public static void showToastText(Context context, CharSequence message) {
        // The context is cast to Activity below, so a non-activity context throws
        // ClassCastException; the toast is built first but shown only if that activity is not
        // finishing.
        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View toastContent = inflater.inflate(R.layout.toast_common_layout, null);
        TextView tv = (TextView) toastContent.findViewById(R.id.tv_toast_message);
        tv.setText(message);
        toast.setView(toastContent);
        toast.setDuration(Toast.LENGTH_SHORT);
        if (!((Activity) context).isFinishing()) {
            toast.show();
        }
    }

    /**
     * Resolves the resource through the activity and delegates to the String overload.
     */
    public static void showMessage(Activity activity, int message) {
        showMessage(activity, activity.getString(message));
    }

    public static void showMessage(Activity activity, String message) {
        Toast toast = new Toast(activity);
        View toastContent = LayoutInflater.from(activity).inflate(R.layout.toast_common_layout, null);
        ((TextView) toastContent.findViewById(R.id.tv_toast_message)).setText(message);
        toast.setView(toastContent);
        // Uses the long duration, unlike showToast and showToastText.
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

}
