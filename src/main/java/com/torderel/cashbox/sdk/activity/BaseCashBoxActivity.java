/*
 * Base activity for the SDK screens. In onCreate it registers itself with the application object,
 * takes the shared box session manager and builds an ActivityResultHandler, which receives every
 * result forwarded by onActivityResult. In onDestroy it unregisters itself. It also offers toast
 * and progress-dialog helpers and logs each lifecycle step.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.helper.ActivityResultHandler;
import com.torderel.cashbox.sdk.helper.DialogUtils;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.Log;

public class BaseCashBoxActivity extends FragmentActivity {
    protected IApplication app;

    protected BoxSessionManager box;

    /**
     * Holds the dialog from the latest showProgressDialog call. Each call replaces it, so
     * dismissProgressDialog reaches only the most recent one.
     */
    protected ProgressDialog progressDialog;

    private ActivityResultHandler resultHandler;

    public void showToastRes(int resId) {
        DialogUtils.showToast(this, resId);
    }

    protected void bindBackClick(View backBtn, Activity targetActivity) {
        backBtn.setOnClickListener(new FinishActivityListener(this, targetActivity));
    }

    public void showToast(String msg) {
        DialogUtils.showToastText(this, msg);
    }

    public ProgressDialog showProgressDialog(String msg) {
        progressDialog = DialogUtils.showLoadingDialog(this, msg, true);
        return progressDialog;
    }

    public void dismissProgressDialog() {
        // Does nothing while the activity is finishing, or before any progress dialog has been
        // created.
        if (!this.isFinishing() && progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Lets listener classes that hold a subclass get the activity typed as this base class.
     */
    protected BaseCashBoxActivity asBaseActivity() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultHandler is created in onCreate, so it exists before any result is delivered.
        resultHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, which is why this comes
        // before super.onCreate and any subclass setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d(getClass().getName() + " onCreate");
        // The cast requires the application class to be an IApplication.
        app = (IApplication) getApplication();
        app.registerActivity(this);

        box = IApplication.getBoxSessionManager();

        resultHandler = new ActivityResultHandler(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(getClass().getName() + " onDestroy");
        app.unregisterActivity(this);
    }

    @Override
    protected void onPause() {
        Log.d(getClass().getName() + " onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.d(getClass().getName() + " onResume");
        super.onResume();
    }

}
