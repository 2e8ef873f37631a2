package com.torderel.cashbox.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.pm.PackageInfo;

import com.torderel.cashbox.sdk.activity.MerchantCaller;
import com.torderel.openplatform.network.cookie.CookieManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A merchant app binds PayService, reads its version and releases it (MerchantCaller registers its callback through the
 * binder; every job test receives its results there).
 */
@RunWith(RobolectricTestRunner.class)
public class PayServiceTest {

    @Test
    public void merchantAppReadsTheVersionAndReleases() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MerchantCaller caller = new MerchantCaller(0);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        // Transactions 1 and 2 answer the package's version code and name.
        assertEquals(info.versionCode, caller.call(1, null).readInt());
        assertEquals(info.versionName, caller.call(2, null).readString());

        // released, the service drops the session
        caller.logIn("tdr-demo-key-0001");
        // Transaction 4 releases the service. The tpfToken cookie is gone afterwards.
        caller.call(4, null);
        assertNull(CookieManager.getInstance().getCookie("tpfToken"));
    }
}
