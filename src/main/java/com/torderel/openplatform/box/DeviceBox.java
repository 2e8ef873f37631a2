/*
 * Implements BoxApi over one hardware handle (BaseBox) and one TradingStateMachine. Outgoing
 * requests such as setting extras, starting a swipe or starting PIN entry are posted to the state
 * machine as numbered messages, while status queries read the state machine or the handle
 * directly. Incoming traffic runs the other way. The constructor registers a BoxEventRelay on the
 * handle, and the relay passes each packet to a filter chain of nine response handlers. Each
 * handler holds this DeviceBox and posts its own messages to the same state machine. release
 * clears the listeners and filters, terminates the state machine and destroys the handle.
 */
package com.torderel.openplatform.box;

import android.graphics.Bitmap;
import android.os.Message;

import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.box.protocol.ResponseFilterChain;
import com.torderel.openplatform.box.state.TradingStateMachine;
import com.torderel.openplatform.model.TradingData;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Map;

/**
 * API用于与黑盒进行交互，是对底层的封装 可以获取交易状态、开启/取消交易、重置设备、显示等。
 *
 */
public class DeviceBox implements BoxApi {
    private final int timeoutMs = 500;

    private final int bufferLimit = 100;

    /**
     * Mirrors the callbacks registered on the state machine. It is guarded by its own monitor and
     * keeps at most one entry per callback.
     */
    private final ArrayList<BoxResultCallback> listeners = new ArrayList<>();
    /**
     * Created with this instance, so the relay reaches filterChain and messageSink through the
     * fields below.
     */
    private final BoxEventListener connectionListener = new BoxEventRelay(this);

    private final ResponseFilter errorHandler = new ErrorResponseHandler(this);
    private final ResponseFilter readBoxHandler = new ReadBoxResponseHandler(this);
    private final ResponseFilter randomHandler = new GetRandomResponseHandler(this);
    private final ResponseFilter registHandler = new DeviceRegistResponseHandler(this);
    private final ResponseFilter magneticCardHandler = new MagneticCardResponseHandler(this);
    private final ResponseFilter tradeHandler = new TradeResponseHandler(this);
    private final ResponseFilter icCardHandler = new IcCardResponseHandler(this);
    private final ResponseFilter ackFilter = new BoxAckFilter(this);
    private final ResponseFilter progressHandler = new ProgressResponseHandler(this);

    /**
     * box device handle.
     */
    BaseBox box;

    /**
     * state machine for trading.
     */
    TradingStateMachine messageSink;

    /**
     * the filter chain for received protocol packet handling.
     */
    ResponseFilterChain filterChain;

    public BaseBox getBoxHandle() {
        return box;
    }

    /**
     * 初始化boxServer
     */
    public DeviceBox(BaseBox h, TradingStateMachine impl) {
        box = h;
        messageSink = impl;

        // The chain is fully built before the relay is registered on the handle at the end of the
        // constructor, so no packet reaches the relay while filterChain is still unset.
        filterChain = new ResponseFilterChain();
        filterChain.addFilter(errorHandler);
        filterChain.addFilter(readBoxHandler);
        filterChain.addFilter(randomHandler);
        filterChain.addFilter(registHandler);
        filterChain.addFilter(magneticCardHandler);
        filterChain.addFilter(tradeHandler);
        filterChain.addFilter(icCardHandler);
        filterChain.addFilter(ackFilter);
        filterChain.addFilter(progressHandler);

        // Registration is the last step, so events start flowing only after every field used by
        // the relay and the handlers is assigned.
        h.addListener(connectionListener);
    }

    @Override
    public void setSignature(Bitmap bitmap) {
        if (messageSink != null) {
            // The bitmap travels as the argument of message 4145. The other setters in this class
            // use the same pattern with their own codes.
            messageSink.sendMessage(4145, bitmap);
        }
    }

    /**
     * 设置监听器，监听box动作
     *
     * @param listener
     */
    @Override
    public void setListener(BoxCallbackListener listener) {
        if (messageSink != null) {
            messageSink.sendMessage(4146, listener);
        }
    }

    /**
     * 增加事件监听
     *
     * @param cb
     */
    @Override
    public void addCallback(BoxResultCallback cb) {
        synchronized (listeners) {
            // A duplicate is skipped in the local list, but the state machine is still given the
            // callback on every call.
            if (!listeners.contains(cb)) {
                listeners.add(cb);
            }
        }
        messageSink.addListener(cb);
    }

    /**
     * 额外数据
     *
     * @param map
     */
    @Override
    public void setExtras(Map<String, String> map) {
        if (messageSink != null) {
            messageSink.sendMessage(4154, map);
        }
    }

    /**
     * 获取box序列号
     *
     * @return box序列号
     */
    @Override
    public String getSerial() {
        return box.getUdid();
    }

    /**
     * 移除事件监听
     *
     */
    @Override
    public void removeCallback(BoxResultCallback cb) {
        // Removal from the local list and from the state machine happen together, keeping the two
        // in step.
        synchronized (listeners) {
            if (listeners.contains(cb)) {
                listeners.remove(cb);
            }
        }
        messageSink.removeListener(cb);
    }

    /**
     * 开始交易，若尚无待处理的开始消息则延时发送
     */
    @Override
    public void startTrade() {
        Log.d("device auth");
        // Only one start request waits at a time. If message 4120 is already queued on the
        // handler, a repeated call is dropped; otherwise the request is posted 500 ms later, so
        // two quick calls produce one start.
        if (!messageSink.getHandler().hasMessages(4120)) {
            messageSink.sendMessageDelayed(4120, 500);
        }
    }

    /**
     * 开始刷卡
     */
    @Override
    public void startSwipe() {
        if (messageSink != null) {
            // The message is obtained from the state machine itself and then sent through it, with
            // code 4128 and no argument.
            Message msg = messageSink.obtainMessage(4128);
            messageSink.sendMessage(msg);
        }
    }

    @Override
    public void startPinEntry() {
        if (messageSink != null) {
            messageSink.sendMessage(4143);
        }
    }

    @Override
    public void finishTrade() {
        if (messageSink != null) {
            // finishTrade cancels the state machine, whereas cancelTrading below calls
            // notifyCancelled. These are two separate paths.
            messageSink.cancel();
        }
    }

    @Override
    public void cancelTrading() {
        if (messageSink != null) {
            messageSink.notifyCancelled();
        }
    }

    @Override
    public Map<String, String> getExtras() {
        return messageSink.getTradingParams();
    }

    @Override
    public TradingData getTradingData() {
        return messageSink.getTradingData();
    }

    /**
     * 获取连接状态
     *
     * @return 返回当前连接状态
     */
    @Override
    public BoxStatus getBoxStatus() {
        return messageSink.getBoxStatus();
    }

    @Override
    public boolean isReady() {
        // Readiness reflects only the handle's connection, not the trading state kept in
        // messageSink.
        return box.isConnected();
    }

    @Override
    public boolean isRunning() {
        return messageSink.isRunning();
    }

    @Override
    public boolean needsPlainPassword() {
        // True only for these three handle classes. Any other BaseBox subtype answers false.
        return box instanceof Native31Box || box instanceof Native33Box || box instanceof S300Box;
    }

    /**
     * 释放资源，操作执行完成后调用
     */
    @Override
    public void release() {
        Log.d("TorderelBox destroy");

        // Listeners and filters are cleared and the state machine is terminated first. The relay
        // is then detached before the handle is destroyed, so it is no longer registered on the
        // handle during teardown.
        listeners.clear();
        filterChain.clearFilters();
        messageSink.terminate();
        box.removeListener(connectionListener);
        box.destroy();
    }


}
