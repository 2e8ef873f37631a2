/*
 * Keeps an ordered list of trading services and routes trading data to them. Registration ignores
 * null and anything the list already contains. getJsonObj asks the services in registration order
 * and returns the first non-null JSON object. trading instead hands off to the last service whose
 * check accepts the data, so when several services accept, the two methods can pick different
 * services. If no service accepts, trading only logs the app code.
 */
package com.torderel.openplatform.model;

import com.torderel.openplatform.network.callback.HttpRequestCallbackInterface;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ServiceTradingFactory {

    /**
     * Registration order matters here: it sets which service's JSON comes first and which
     * accepting service trading picks.
     */
    private final List<IServiceTrading> mServiceTradings;

    public ServiceTradingFactory() {
        mServiceTradings = new ArrayList<>();
    }

    // The last registered service that accepts the data wins
    private IServiceTrading getServiceTrading(TradingData tradingData) {
        IServiceTrading serviceTrading = null;
        // The loop never breaks early, so each matching service overwrites the earlier pick. With
        // services A then B that both accept, B is returned.
        for (IServiceTrading service : mServiceTradings) {
            if (service.checkServiceTrading(tradingData)) {
                serviceTrading = service;
            }
        }
        return serviceTrading;
    }

    public JSONObject getJsonObj(TradingData tradingData) {
        // An empty list, or one where every service returns null, falls through to return null.
        for (IServiceTrading service : mServiceTradings) {
            JSONObject jsonObject = service.getJsonObj(tradingData);
            if (jsonObject != null) {
                return jsonObject;
            }
        }
        return null;
    }

    public void registerTradingService(IServiceTrading service) {
        // contains uses equals, so a service equal to one already registered is not added a second
        // time.
        if (service != null && !mServiceTradings.contains(service)) {
            this.mServiceTradings.add(service);
        }
    }

    public void trading(HttpRequestCallbackInterface callback, TradingData trading, int postTime) {
        IServiceTrading service = getServiceTrading(trading);
        if (service != null) {
            service.trading(callback, trading, postTime);
        } else {
            Log.e("Can not get Trading Service: " + trading.getAppCode());
        }
    }

    public void unRegisterTradingService(IServiceTrading service) {
        if (service != null && mServiceTradings.contains(service)) {
            this.mServiceTradings.remove(service);
        }
    }
}
