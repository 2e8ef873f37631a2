package com.torderel.openplatform.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.box.protocol.DeviceInfoResponse;
import com.torderel.openplatform.emv.TagRecord;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.CryptUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The card trade message: its JSON fields, the 3DES(wk16) cipher text and mac, and the reversal re-encryption. */
@RunWith(RobolectricTestRunner.class)
public class TradingDataTest {

    private static final String WK16 = "0123456789abcdef";

    /** What the payment platform does with des3msg: 3DES (16-byte key K1K2K1) back to the JSON. */
    private static JSONObject decrypt(String des3msg) throws Exception {
        byte[] key = Arrays.copyOf(WK16.getBytes("UTF-8"), 24);
        System.arraycopy(key, 0, key, 16, 8);
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
        return new JSONObject(new String(cipher.doFinal(ByteUtils.hexString2ByteArray(des3msg)), "UTF-8"));
    }

    @Test
    public void sdkCardTradeIsEncryptedWithTheWorkKeyAndReEncryptedForReversal() throws Exception {
        UserModel user = new UserModel();
        user.setWorkkey16(WK16);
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
        data.setOrderNo("ORD-1");
        data.setCardNo("622202******1234");
        data.setTrack("TRACKCIPHER");
        data.setPin("PINBLOCK");
        data.setICCard(new TagRecord("9f10020102", "01", "2"));

        assertEquals("1200", data.getTradingParams().get("amount"));
        assertEquals("2", data.getTradingParams().get("preConditionType"));
        assertEquals("1001050", data.getSdkPreTradeParams().getParams().get("appCode"));

        String des3msg = data.getDes3msg();
        assertEquals(CryptUtil.encryptToMD5(des3msg + WK16), data.getMac());
        JSONObject json = decrypt(des3msg);
        assertEquals("0000000101361234", json.getString("deviceId"));
        assertEquals("ORD-1", json.getString("orderNo"));
        assertEquals("1200", json.getString("amount"));
        assertEquals("1", json.getString("tradeType"));
        assertEquals("M-001", json.getString("outTradeNo"));
        assertEquals("TRACKCIPHER", json.getString("track"));
        assertEquals("PINBLOCK", json.getString("pin"));
        assertEquals("9f10020102", json.getString("dcData"));
        assertEquals("01", json.getString("iccPanSeqNum"));
        assertEquals("2", json.getString("atmCardType"));

        // reversal: TradingState switches the trade type and resets the message
        data.setTradeType("2");
        assertEquals(des3msg, data.getDes3msg());
        data.restDes3msg();
        assertNotEquals(des3msg, data.getDes3msg());
        assertEquals("2", decrypt(data.getDes3msg()).getString("tradeType"));

        // a new trade keeps the box but drops the card and the extras
        data.resetTrading();
        assertFalse(data.isICCardTrading());
        assertTrue(data.getTradingParams().isEmpty());
        assertEquals(box, data.getDeviceInfo());
    }

    @Test
    public void normalTradingExcludesConvenienceServices() {
        assertTrue(TradingData.isNormalTrading("pay_sdk"));
        assertTrue(TradingData.isNormalTrading("pay_repeal"));
        assertFalse(TradingData.isNormalTrading("1001001"));
        assertFalse(TradingData.isNormalTrading("1001055"));
    }
}
