/*
 * Public contract for driving a trade on a box: registering callbacks and a listener, the trade,
 * swipe and PIN steps, status and data queries, signature, extras and release. It declares no call
 * order.
 */
package com.torderel.openplatform.box;

import android.graphics.Bitmap;

import com.torderel.openplatform.model.TradingData;

import java.util.Map;

public interface BoxApi {
    void addCallback(BoxResultCallback callback);

    void setListener(BoxCallbackListener listener);

    void startTrade();

    void startSwipe();

    void finishTrade();

    void startPinEntry();

    boolean isRunning();

    boolean isReady();

    boolean needsPlainPassword();

    String getSerial();

    void removeCallback(BoxResultCallback callback);

    void setSignature(Bitmap bitmap);

    void cancelTrading();

    void setExtras(Map<String, String> extras);

    Map<String, String> getExtras();

    BoxStatus getBoxStatus();

    TradingData getTradingData();

    void release();
}
