/*
 * Central sender for every request. The static request and requestWithTimeout methods go through a
 * lazily created instance whose send method resolves the URL, drops repeated requests, and starts
 * an HttpTask that delivers the result to the callback. A relative name is prefixed with the
 * server base URL and API version. A relative BODY request goes to gateway.htm with the name as
 * service id, and an absolute BODY URL takes its last path segment as service id. The duplicate
 * check is synchronized, so concurrent sends check and record recent requests one at a time.
 */
package com.torderel.openplatform.network;

import android.os.AsyncTask;
import android.os.Build;

import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.network.callback.ImageUploadRequestCallback;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.HttpTask;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.network.okhttp.UploadFile;
import com.torderel.openplatform.util.Constants;
import com.torderel.openplatform.util.Log;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class RequestSender {
    private static RequestSender instance;
    /**
     * Each entry maps the resolved url to its ServiceRequest, and "time" to the send time in
     * milliseconds.
     */
    private LinkedList<Map<String, Object>> recentRequests = new LinkedList();

    private RequestSender() {
    }

    public static RequestSender getInstance() {
        if (instance == null) {
            instance = new RequestSender();
        }
        return instance;
    }

    /**
     * The request is MULTIPAR, not BODY, so the upload path is only prefixed with the server URL
     * and does not go through the gateway.
     */
    public static void uploadImage(InputStream imgStream, long fileLen, ImageUploadRequestCallback callback, int timeout) {
        ServiceRequest request = new ServiceRequest(DataType.MULTIPAR);
        request.addFile("image", new UploadFile(imgStream, "image", fileLen));
        requestWithTimeout("uploadFile.htm", request, callback, timeout);
    }

    public static void request(String url, ServiceRequest params, HttpRequestCallbackInterface hrci) {
        // The default timeout is 36000 ms.
        getInstance().send(url, params, hrci, 36000);
    }

    public static void requestWithTimeout(String url, ServiceRequest params, HttpRequestCallbackInterface hrci, int timeout) {
        getInstance().send(url, params, hrci, timeout);
    }

    // Looks for the first recent request with the same URL and params; it counts as a duplicate
    // if sent less than 500 ms ago. Non-duplicates are remembered, keeping at most three entries.
    private synchronized boolean isDuplicateRequest(String url, ServiceRequest params) {
        boolean canceldFlag = false;
        Iterator<Map<String, Object>> iterator = this.recentRequests.iterator();
        while (iterator.hasNext()) {
            Map<String, Object> currentRequest = iterator.next();
            // Params are matched with ServiceRequest.equals, so what counts as the same request
            // depends on that class's equality. For example, an equal request sent 300 ms after
            // the first gives a difference below 500 and is dropped. One sent 600 ms after is sent
            // and recorded again.
            if (!(currentRequest.get(url) == null || params == null)) {
                Object cachedParams = currentRequest.get(url);
                if (params != null && params.equals(cachedParams)) {
                    long preTimeStamp = ((Long) currentRequest.get("time")).longValue();
                    long now = System.currentTimeMillis();
                    Log.d("发现列队中有缓存时间差为:" + (now - preTimeStamp));
                    Log.d("URL:" + url + " params:" + params);
                    if (now - preTimeStamp < 500) {
                        canceldFlag = true;
                        break;
                    }
                    // The search stops at the first matching entry even when that entry is old, so
                    // later matching entries are never checked.
                    break;
                } else {
                    continue;
                }
            }
        }
        if (!canceldFlag) {
            // The oldest entry is removed before adding whenever three are held, so the list never
            // exceeds three. A request repeated after three other distinct requests is therefore
            // not caught.
            if (this.recentRequests.size() > 2) {
                this.recentRequests.removeFirst();
            }
            Map<String, Object> cacheRequest = new HashMap();
            cacheRequest.put(url, params);
            cacheRequest.put("time", Long.valueOf(System.currentTimeMillis()));
            this.recentRequests.add(cacheRequest);
        }
        return canceldFlag;
    }

    private void send(String url, ServiceRequest request, HttpRequestCallbackInterface hrci, int timeout) {
        // A null request is rejected before any URL handling or duplicate check.
        if (request == null) {
            throw new NullPointerException("Http请求RequestParams不能为NULL");
        }
        // A url that does not start with "http" is treated as a name relative to the server base
        // URL.
        if (url == null || !url.startsWith("http")) {
            // Body requests go through the gateway, the given name becomes the service id
            if (request.getDataType() == DataType.BODY) {
                request.setServiceId(url);
                url = "gateway.htm";
            }
            url = Constants.CASHBOX_SERVER_URL_SSL + Constants.CASHBOX_SERVER_API_VERSION + url;
        } else if (request.getDataType() == DataType.BODY && url.contains("/")) {
            String[] urlArray = url.split("/");
            request.setServiceId(urlArray[urlArray.length - 1]);
        }
        // The check uses the resolved url, so a relative name and its full URL count as the same
        // request.
        if (isDuplicateRequest(url, request)) {
            Log.e("request canceled");
            return;
        }
        HttpTask httpTask = new HttpTask(url, request, hrci, timeout);
        // From Honeycomb onward, AsyncTask.execute runs tasks one at a time. Using the thread pool
        // executor lets requests run in parallel. Older versions use plain execute.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            httpTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            httpTask.execute(new Void[0]);
        }
    }
}
