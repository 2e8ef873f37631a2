/*
 * Robolectric tests of merchant authorisation through LoginActivity and of the login check before
 * a trade, driven by MerchantCaller. They check the status codes, token and work key after logging
 * in, the errors for an unknown key, an expired session and a missing network, and the rules for
 * the session cookie, logging and local storage. Each test builds its own caller before it runs.
 */
package com.torderel.cashbox.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteCursor;
import android.net.ConnectivityManager;

import com.torderel.cashbox.sdk.R;
import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.WorkKeyManager;
import com.torderel.openplatform.db.TordeRelDatabase;
import com.torderel.openplatform.db.TordeRelStorageHelper;
import com.torderel.openplatform.network.cookie.CookieManager;
import com.torderel.openplatform.util.Preferences;
import com.squareup.okhttp.Headers;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Authorisation and the check-login step: a merchant app authorises through LoginActivity against the payment platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AuthJobTest {

    private static final String KEY = "tdr-demo-key-0001";
    private MerchantCaller caller;

    @Before
    public void bindPayService() throws Exception {
        caller = new MerchantCaller(0);
    }

    @Test
    public void authorise() throws Exception {
        TordeRelStorageHelper storage = new TordeRelStorageHelper(caller.app);
        // Seeds a DC row for member 10001 and removes the device's work key, so the await below
        // passes only if logging in clears the row and stores a new key.
        storage.insertDcData("T0001", "10001", "S0001", "9F2608A1B2C3D4E5F60718");
        WorkKeyManager.getInstance().removeWorkKey("00000000013600000001");

        JSONObject result = caller.logIn(KEY);
        assertEquals(2001, result.getInt("status"));
        // The token returned to the caller must equal the tpfToken cookie the login set.
        assertEquals(CookieManager.getInstance().getCookie("tpfToken"), result.getString("token"));
        assertEquals("3F5A1C7E9B2D4F60", BoxSessionManager.getInstance().getWorkKey16());
        // Polled rather than asserted at once, since the stored data may change after logIn
        // returns.
        caller.await(() -> storage.getDcData("10001").length == 0 && WorkKeyManager.getInstance().getWorkKeyInfo("00000000013600000001") != null);

        // An unknown key gives status 2003, error code "9" and the account-does-not-exist text.
        result = caller.logIn("no-such-key");
        assertEquals(2003, result.getInt("status"));
        assertEquals("9", result.getString("errorCode"));
        assertEquals(caller.app.getString(R.string.login_account_unexist), result.getString("errorMsg"));
    }

    @Test
    public void checkLogin() throws Exception {
        caller.logIn(KEY);

        // Keeps this trade start apart from the previous request so it is not taken as a repeat.
        MerchantCaller.debounce();
        caller.open(caller.login("trade").putExtra("payType", 1));
        // With a valid session the check passes and the device-type choice screen is started.
        caller.await(() -> shadowOf(caller.app).peekNextStartedActivity() != null);
        assertEquals(ChoiceDeviceTypeActivity.class.getName(), shadowOf(caller.app).getNextStartedActivity().getComponent().getClassName());

        // Dropping the sessions invalidates the kept token, so the next check ends with E1003 and
        // the login-timeout text.
        caller.platform.dropSessions();
        MerchantCaller.debounce();
        caller.open(caller.login("trade").putExtra("payType", 1));
        JSONObject result = caller.result();
        assertEquals("E1003", result.getString("errorCode"));
        assertEquals(caller.app.getString(R.string.custom_error_msg_e1003_loginTimeout), result.getString("errorMsg"));

        // no network: the check and the auth end with their network results instead of a stuck screen
        shadowOf((ConnectivityManager) caller.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MerchantCaller.debounce();
        LoginActivity login = caller.open(caller.login("trade").putExtra("payType", 1));
        result = caller.result();
        assertEquals(caller.app.getString(R.string.custom_error_msg_e1003_netError), result.getString("errorMsg"));
        // Without a network the check ends with the net-error text and the screen finishes instead
        // of waiting; logging in then gives status 2002.
        assertTrue(login.isFinishing());
        assertEquals(2002, caller.logIn(KEY).getInt("status"));
    }

    /**
     * The rule under both jobs: the session cookie is kept (sent back and refused with 412 in checkLogin); it and the work key are not logged;
     * of a Set-Cookie only its name=value is kept, whole.
     */
    @Test
    public void sessionRules() throws Exception {
        caller.logIn(KEY);
        String token = CookieManager.getInstance().getCookie("tpfToken");
        // The cookie kept in preferences must hold the pair as tpfToken=token.
        assertTrue(Preferences.get(caller.app).getString("cookie", "").contains("tpfToken=" + token));
        String workKey = BoxSessionManager.getInstance().getWorkKey16();
        // Every log line captured so far is checked for both the token and the work key.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(String.valueOf(item.msg).contains(token) || String.valueOf(item.msg).contains(workKey));
        }

        // For the header "tpfToken=X==; Path=/; HttpOnly" the kept value must be "X==": split at
        // the first '=' only, with the attributes after ';' dropped.
        CookieManager.getInstance().updateFromResponse(Headers.of("Set-Cookie", "tpfToken=" + token + "==; Path=/; HttpOnly"));
        assertEquals(token + "==", CookieManager.getInstance().getCookie("tpfToken"));
        assertFalse(Preferences.get(caller.app).getString("cookie", "").contains("Path"));
    }

    /** Local storage: a cleared database is written to its file again; a work key for a member never stored is not saved. */
    @Test
    public void storageRules() throws Exception {
        TordeRelDatabase db = TordeRelDatabase.getInstance(caller.app);
        db.insertDcData("T0001", "10001", "S0001", "9F2608A1B2C3D4E5F60718");
        // After clearData, an insert must write the database file again, which is checked through
        // the cursor's database path.
        db.clearData();
        db.insertDcData("T0001", "10001", "S0002", "9F2608A1B2C3D4E5F60718");
        SQLiteCursor rows = (SQLiteCursor) db.getDcData("10001");
        assertTrue(new File(rows.getDatabase().getPath()).exists());
        rows.close();

        // Updating the work key of member 99999, which was never stored, must change 0 rows.
        assertEquals(0, new TordeRelStorageHelper(caller.app).updateWorkKeyByMememberId(99999, "0123456789ABCDEF"));
    }
}
