/*
 * Lets the user pick a cash box type, opens DeviceAuthActivity for it, then hands the auth result
 * straight back to its own caller. onCreate binds the views and listeners. It then reads the
 * caller's from_flag and the current user's box serials from the shared BoxSessionManager. If the
 * caller asked to connect a device and the user has exactly one box whose serial passes the 600 or
 * 602 check, the choice is skipped and auth starts as type 10000. The two clicks and that shortcut
 * share startDeviceAuth and request code 10086.
 */
package com.torderel.cashbox.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.Native600Box;
import com.torderel.openplatform.box.Native602Box;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.util.CashBoxUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 选择设备类型
 */
public class ChoiceDeviceTypeActivity extends BaseCashBoxActivity implements View.OnClickListener {

    private RelativeLayout type602Layout;
    private RelativeLayout type603Layout;
    private TitleBar titleBar;
    private String fromFlag;
    private ArrayList<String> boxSnList;
    private BoxSessionManager cashBoxManager;
    /**
     * Request code 10086 is what onActivityResult matches to relay the result. Device type 10000
     * makes DeviceAuthActivity show the Bluetooth flow, and any other value shows the audio one.
     */
    private void startDeviceAuth(int deviceType) {
        startActivityForResult(new Intent(this, DeviceAuthActivity.class).putExtra("selected_device_type", deviceType), 10086);
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        type602Layout = (RelativeLayout) findViewById(R.id.rv_choiceDeviceType_602_type);
        type603Layout = (RelativeLayout) findViewById(R.id.rv_choiceDeviceType_603_type);
    }

    /**
     * 设置监听事件
     */
    private void setListeners() {
        type602Layout.setOnClickListener(this);
        type603Layout.setOnClickListener(this);
        bindBackClick(titleBar.getBackView(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are passed up unchanged, so this screen's caller sees exactly
        // what DeviceAuthActivity returned. Request 10010 is relayed the same way, only without
        // the back animation.
        if (requestCode == 10086) {
            setResult(resultCode, data);
            finish();
            overridePendingTransition(R.anim.anim_back_enter, R.anim.anim_back_exit);
        } else if (requestCode == 10010) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rv_choiceDeviceType_602_type:
                startDeviceAuth(10000);
                break;
            case R.id.rv_choiceDeviceType_603_type:
                startDeviceAuth(10001);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choice_device_type);
        bindViews();
        setListeners();
        if (getIntent() != null) {
            fromFlag = getIntent().getStringExtra("from_flag");
        }
        boxSnList = new ArrayList<>();
        cashBoxManager = IApplication.getBoxSessionManager();
        UserModel userModel = cashBoxManager.getUserModel();

        // getAllBoxSn may be null for a user without boxes, in which case the list stays empty and
        // the shortcut below cannot fire.
        if (userModel != null && userModel.getAllBoxSn() != null) {
            Collections.addAll(boxSnList, userModel.getAllBoxSn());
        }
        // "connect_device" is compared ignoring case. With two serials in the list, or one serial
        // that fails both checks, the user still chooses by hand.
        if ("connect_device".equalsIgnoreCase(fromFlag) && boxSnList.size() == 1) {
            String validUDID = CashBoxUtils.getValidUDID(boxSnList.get(0));
            if (Native600Box.isUdid600(validUDID) || Native602Box.isUdid602(validUDID)) {
                startDeviceAuth(10000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
