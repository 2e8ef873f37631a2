/*
 * Handles the response to the DcData upload started by BoxSessionManager.uploadDcData.
 * getModelClazz tells the base callback which response type to build, and both onSuccess overloads
 * cast to that type and forward. Only records whose certificate has respCode "1" are deleted, by
 * order serial; the rest stay in storage for the next upload.
 */
package com.torderel.openplatform.box;

import android.text.TextUtils;

import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.model.BaseResponse;
import com.torderel.openplatform.network.model.TransactionCertificateResponse;
import com.torderel.openplatform.util.Logger;

import java.util.ArrayList;

class UploadCertificateCallback extends
        BaseHttpRequestCallback {
    final BoxSessionManager sessionManager;

    UploadCertificateCallback(BoxSessionManager paramSessionManager) {
        sessionManager = paramSessionManager;
    }

    @Override
    public Class getModelClazz() {
        return TransactionCertificateResponse.class;
    }

    public void onUploadResponse(TransactionCertificateResponse response) {
        super.onSuccess(response);
        Logger.d("uploadTcResponse:%1$s", response);
        TransactionCertificateResponse.TransactionCertificate[] certificates = response
                .getData();
        ArrayList<String> orderSerials = new ArrayList<String>();
        // For example, codes "1", "0" and "1" give two serials to delete and keep one record.
        // TextUtils.equals also treats a null code as a non-match without throwing.
        for (TransactionCertificateResponse.TransactionCertificate elem : certificates) {
            if (TextUtils.equals("1", elem.getRespCode())) {
                orderSerials.add(elem.getOrderSerial());
            }
        }

        sessionManager.storage.deleteDcData(orderSerials
                .toArray(new String[orderSerials.size()]));

    }

    @Override
    public void onSuccess(BaseResponse paramObject) {
        onUploadResponse((TransactionCertificateResponse) paramObject);
    }

    @Override
    public void onSuccess(Object paramObject) {
        onUploadResponse((TransactionCertificateResponse) paramObject);
    }

}
