/*
 * Checks the byte, CRC and RSA helpers against known values: hex and BCD conversions, the CRC-16
 * bytes appended to data and verified over a packed frame, a PIN block encrypted with a generated
 * RSA key, and a work key that decryptByPublicKey must refuse.
 */
package com.torderel.openplatform.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torderel.openplatform.box.protocol.Crc16FrameCodec;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

import org.junit.Test;

public class UtilRulesTest {

    @Test
    public void hexAndBcd() {
        // Bytes print as unsigned two-digit lowercase hex: -1 gives ff and (byte) 0x80 gives 80.
        assertEquals("00ff7f80", ByteUtils.byteArray2HexString(new byte[] {0, -1, 0x7f, (byte) 0x80}));
        // Only two digits come back for the int -1, not ffffffff.
        assertEquals("ff", ByteUtils.toHex(-1));
        assertArrayEquals(new byte[] {0x12, 0x34, (byte) 0xab}, ByteUtils.hexString2ByteArray("1234AB"));
        // The most significant byte comes first.
        assertArrayEquals(new byte[] {1, 2, 3, 4}, ByteUtils.intToBytes(0x01020304));
        assertArrayEquals(new byte[] {0x00, 0x00, 0x12, 0x34}, ByteUtils.str2Bcd("00001234"));
        // An odd digit count is padded with a leading 0, so 123 packs as 01 23.
        assertArrayEquals(new byte[] {0x01, 0x23}, ByteUtils.str2Bcd("123"));
    }

    @Test
    public void crc16FrameCheck() {
        // CRC-16/MODBUS check value of "123456789" is 0x4B37, sent low byte first.
        byte[] withCrc = CRC16M.appendCRC16Check("123456789".getBytes());
        // The 9 data bytes are kept, and the two CRC bytes follow at indexes 9 and 10.
        assertEquals(0x37, withCrc[9] & 0xFF);
        assertEquals(0x4B, withCrc[10] & 0xFF);

        byte[] frame = new Crc16FrameCodec().pack(new byte[] {(byte) 0xE1, 0x01, 0x00, 0x00});
        // That is 4 payload bytes plus 7 bytes of framing.
        assertEquals(11, frame.length);
        assertTrue(CRC16M.verifyCRC16Frame(frame));
        // Index 5 is payload byte 1, the CMD 0x01, which becomes 0x00.
        frame[5] ^= 0x01;
        assertFalse(CRC16M.verifyCRC16Frame(frame));
    }

    @Test
    public void rsa() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();

        byte[] pinBlock = PinUtil.dealPin("123456".getBytes());
        // getEncoded gives the public key in its X.509 form; decrypting with a plain JCE cipher
        // shows the helper uses standard PKCS#1 padding.
        byte[] encrypted = RSAUtil.encryptByPublicKey(pair.getPublic().getEncoded(), pinBlock, RSAUtil.PADDING.PKCS1Padding);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertArrayEquals(pinBlock, cipher.doFinal(encrypted));
        // The block is 8 bytes: 0x26, the digits 123456 packed two per byte, then 0xff fill.
        assertEquals("26123456ffffffff", ByteUtils.byteArray2HexString(pinBlock));

        // A work key encrypted with a private key other than the app's is not accepted.
        cipher.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String workKey = ByteUtils.byteArray2HexString(cipher.doFinal("0123456789abcdef".getBytes()));
        // A work key that does not decrypt gives null rather than an exception.
        assertNull(Util.decryptByPublicKey(workKey));
    }
}
