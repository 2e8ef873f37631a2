/*
 * Receives a BoxStatus together with the trade result as JSON.
 */
package com.torderel.openplatform.box;

import org.json.JSONObject;

/**
 * 盒子返回结果
 */
public interface BoxResultCallback {

    void onResult(BoxStatus status, JSONObject tradeResult);

}
