/*
 * Groups merchant, risk-control and T0 details for the user, and reaches the session's UserModel
 * through the BoxSessionManager held by IApplication. For risk-control data it prefers the value
 * set on this object and otherwise falls back to the session's user model.
 */
package com.torderel.cashbox.sdk.model;

import com.torderel.cashbox.sdk.IApplication;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.model.UserModel;

import java.io.Serializable;

public class CashboxUserModel implements Serializable {
    private MerchantInfo mMerchantInfo;
    private RiskControlInfo mRiskControlInfo;
    private TzeroSpecInfo mTzeroSpecInfo;


    /**
     * 获取登录的用户信息
     *
     * @return 用户信息模型
     */
    public UserModel getLoginUserModel() {
        BoxSessionManager boxSessionManager = IApplication.getBoxSessionManager();
        // Returns null instead of throwing when no session manager is available.
        return null != boxSessionManager ? boxSessionManager.getUserModel() : null;
    }

    public MerchantInfo getMerchantInfo() {
        return mMerchantInfo;
    }

    public RiskControlInfo getRiskControlInfo() {
        // The local field wins when it is non-null. Otherwise getLoginUserModel is called twice,
        // once for the null check and once for the read. The result is null when neither the field
        // nor the login user model is present.
        return mRiskControlInfo != null ? mRiskControlInfo : getLoginUserModel() != null ? getLoginUserModel().getRiskControlInfo() : null;
    }

    public TzeroSpecInfo getTzeroSpecInfo() {
        return mTzeroSpecInfo;
    }

    public void setMerchantInfo(MerchantInfo mMerchantInfo) {
        this.mMerchantInfo = mMerchantInfo;
    }

    public void setRiskControlInfo(RiskControlInfo mRiskControlInfo) {
        this.mRiskControlInfo = mRiskControlInfo;
    }

    public void setTzeroSpecInfo(TzeroSpecInfo mTzeroSpecInfo) {
        this.mTzeroSpecInfo = mTzeroSpecInfo;
    }
}
