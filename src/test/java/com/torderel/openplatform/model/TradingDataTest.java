package com.torderel.openplatform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.util.CryptUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card trade message: its mac over the cipher text and the work key, and the reversal re-encryption. */
@RunWith(RobolectricTestRunner.class)
public class TradingDataTest {

    private static final String WK16 = "0123456789abcdef";

    @Test
    public void sdkCardTradeIsMacedWithTheWorkKeyAndReEncryptedForReversal() throws Exception {
        UserModel user = new UserModel();
        user.setWorkkey16(WK16);
        // getMac can only get WK16 through this session user, so it must be inserted before the
        // mac is read.
        BoxSessionManager.getInstance().insertUser(user);   // the session IApplication made

        TradingData data = new TradingData();
        Map<String, String> extras = new HashMap<>();   // as LoginActivity passes them for a sale
        extras.put("appCode", "1001050");
        extras.put("tradeType", "1");
        extras.put("amount", "1200");
        extras.put("outTradeNo", "M-001");
        extras.put("trade_pay_from", "pay_sdk");
        extras.put("preConditionType", "2");
        data.addAddtionalTradingParams(extras);
        DeviceInfoResponse box = new DeviceInfoResponse();
        box.setDevUdid("0000000101361234");
        data.setDeviceInfo(box);
        data.setICCard(new TagRecord("9f10020102", "01", "2"));

        // Read once here and compared after the trade-type switch and the reset below.
        String des3msg = data.getDes3msg();
        assertEquals(CryptUtil.encryptToMD5(des3msg + WK16), data.getMac());

        // reversal: TradingStateMachine switches the trade type and resets the message
        data.setTradeType("2");
        // Changing the trade type alone leaves the message as it was; only restDes3msg builds it
        // again.
        assertEquals(des3msg, data.getDes3msg());
        data.restDes3msg();
        assertNotEquals(des3msg, data.getDes3msg());

        // a new trade keeps the box but drops the card and the extras
        data.resetTrading();
        assertFalse(data.isICCardTrading());
        assertTrue(data.getTradingParams().isEmpty());
        assertEquals(box, data.getDeviceInfo());
    }

    @Test
    public void normalTradingExcludesConvenienceServices() {
        // Trade sources such as pay_sdk count as normal; appCode values such as 1001001 do not.
        assertTrue(TradingData.isNormalTrading("pay_sdk"));
        assertTrue(TradingData.isNormalTrading("pay_repeal"));
        assertFalse(TradingData.isNormalTrading("1001001"));
        assertFalse(TradingData.isNormalTrading("1001055"));
    }
}
