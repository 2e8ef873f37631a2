/*
 * Checks the two frame codecs, the response parser and the TLV helpers against fixed box answers.
 * Each codec packs a payload into a frame, and its unpack keeps the bytes of an unfinished frame
 * between calls. So the tests feed one frame in pieces, or several frames in one read, and expect
 * only whole payloads back. FrameParser is driven the same way over CRC frames and must carry each
 * frame's SEQ into the typed response. The last test decodes and filters a field 55 TLV string and
 * round-trips a long value.
 */
package com.torderel.openplatform.box.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.torderel.openplatform.emv.EmvDataFilter;
import com.torderel.openplatform.tlv.TlvCodec;
import com.torderel.openplatform.tlv.TlvEntry;
import com.torderel.openplatform.util.ByteUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The box protocol under jobs 3, 5, 6: payloads framed (LRC, CRC), frames reassembled from reads, responses
 * parsed; IC-card data (field 55) decoded and filtered for the reversal.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameCodecTest {

    /** Box answers: TYPE CMD STATUS LEN(2) DATA. Device info carries the UDID of a 600 box. */
    static final byte[] DEVICE_INFO = ByteUtils.hexString2ByteArray("e10100001d" + "112233445566" + "01" + "02"
            + "12345678013600000001" + "00" + "0102030405" + "0000000000");
    /**
     * TYPE e1, CMD 02, STATUS 00, LEN 0x0d = 13: three bytes of leading card digits, two of
     * trailing digits, then 8 bytes of track cipher text.
     */
    static final byte[] CARD = ByteUtils.hexString2ByteArray("e10200000d" + "622588" + "1234" + "0011223344556677");
    static final byte[] PIN = ByteUtils.hexString2ByteArray("e213000008" + "8877665544332211");

    /**
     * Concatenates the parts in order, copying into a grown array once per part; with no parts it
     * returns an empty array.
     */
    static byte[] join(byte[]... parts) {
        byte[] all = new byte[0];
        for (byte[] part : parts) {
            int length = all.length;
            all = Arrays.copyOf(all, length + part.length);
            System.arraycopy(part, 0, all, length, part.length);
        }
        return all;
    }

    @Test
    public void lrcFrameOfTheDeviceInfoCommand() {
        byte[] frame = new LrcPacker().pack(CommandBuilder.buildDeviceInfoCommand());
        // Byte 0 is the LRC start byte 02; byte 1, the SEQ, is left out of the hex comparison
        // below.
        assertEquals(2, frame[0]);
        // LEN, payload, LRC = XOR of LEN and payload, end byte
        assertEquals("0004e1010000e440", ByteUtils.byteArray2HexString(Arrays.copyOfRange(frame, 2, frame.length)));
    }

    @Test
    public void codecsReassembleSplitAndJoinedReads() throws Exception {
        // Each codec instance buffers bytes between unpack calls, so every read below goes to the
        // same instance in this order.
        for (FrameCodec codec : new FrameCodec[] {new LrcPacker(), new Crc16FrameCodec()}) {
            byte[] info = codec.pack(DEVICE_INFO);
            byte[] card = codec.pack(CARD);
            byte[] pin = codec.pack(PIN);

            // Three bytes stop before the second LEN byte at index 3, so the frame cannot be
            // measured yet and unpack gives null.
            assertNull(codec.unpack(Arrays.copyOfRange(info, 0, 3)));
            // The 34-byte DEVICE_INFO payload makes a 40-byte LRC frame or a 41-byte CRC frame, so
            // up to index 20 it is still incomplete.
            assertNull(codec.unpack(Arrays.copyOfRange(info, 3, 20)));
            assertArrayEquals(new byte[][] {DEVICE_INFO}, codec.unpack(Arrays.copyOfRange(info, 20, info.length)));

            // two frames and the head of a third in one read
            assertArrayEquals(new byte[][] {CARD, PIN}, codec.unpack(join(card, pin, Arrays.copyOfRange(info, 0, 5))));
            // The 5 head bytes buffered by the previous call plus this rest complete the device
            // info frame, so leftovers of one read carry into the next.
            assertArrayEquals(new byte[][] {DEVICE_INFO}, codec.unpack(Arrays.copyOfRange(info, 5, info.length)));
        }
    }

    @Test
    public void corruptedFramesAreRejected() throws Exception {
        for (FrameCodec codec : new FrameCodec[] {new LrcPacker(), new Crc16FrameCodec()}) {
            byte[] frame = codec.pack(PIN);
            // Index 7 is payload byte 3, the high byte of the answer's LEN, so 0x00 becomes 0x10
            // while the checksum was made over the old value.
            frame[7] ^= 0x10;
            try {
                codec.unpack(frame);
                fail("checksum not verified by " + codec);
            } catch (BoxFrameException expected) {
            }
        }
    }

    @Test
    public void frameParserTypesTheBoxResponsesAndKeepsTheirSequence() throws Exception {
        FrameParser parser = new FrameParser();
        parser.addParser(new ErrorStatusParser());
        parser.addParser(new DeviceInfoParser());
        parser.addParser(new CardInfoParser());
        parser.addParser(new PinpadResponseParser());
        parser.addParser(new NullDataParser());
        Crc16FrameCodec codec = new Crc16FrameCodec();
        byte[] info = codec.pack(DEVICE_INFO);
        byte[] card = codec.pack(CARD);
        byte[] pin = codec.pack(PIN);

        try {
            // Twelve bytes are not a whole 41-byte frame, so the parser throws NullFrameException
            // instead of returning an empty array, and the call below shows it kept those bytes.
            parser.parseFrames(Arrays.copyOfRange(info, 0, 12));
            fail("incomplete frame parsed");
        } catch (NullFrameException expected) {
        }
        BoxResponse[] responses = parser.parseFrames(Arrays.copyOfRange(info, 12, info.length));
        assertEquals(1, responses.length);
        DeviceInfoResponse deviceInfo = (DeviceInfoResponse) responses[0];
        assertEquals(0, deviceInfo.status);
        assertEquals("12345678013600000001", deviceInfo.getDevUdid());
        // the request's SEQ, matched by RetryingBoxWriter.onPacketAck
        assertEquals(info[1] & 0xFF, deviceInfo.type);

        // Two whole frames in one read give two responses, in frame order.
        responses = parser.parseFrames(join(card, pin));
        CardInfoResponse cardInfo = (CardInfoResponse) responses[0];
        assertEquals("622588", cardInfo.getCardFirst6());
        assertEquals("1234", cardInfo.getCardLast4());
        assertEquals("0011223344556677", cardInfo.getTrackCipherText());
        // Each response from the one read keeps its own frame's byte 1: the card frame's here, the
        // PIN frame's below.
        assertEquals(card[1] & 0xFF, cardInfo.type);
        PinpadResponse pinpad = (PinpadResponse) responses[1];
        assertEquals("8877665544332211", pinpad.getData());
        assertEquals(pin[1] & 0xFF, pinpad.type);

        // a whole frame and the head of the next in one read: the next keeps its own SEQ
        info = codec.pack(DEVICE_INFO);
        // Only the card frame is complete, so one response comes back while 12 bytes of the
        // re-packed info frame wait in the parser.
        assertEquals(card[1] & 0xFF, parser.parseFrames(join(card, Arrays.copyOfRange(info, 0, 12)))[0].type);
        assertEquals(info[1] & 0xFF, parser.parseFrames(Arrays.copyOfRange(info, 12, info.length))[0].type);

        // an answer garbled in its CRC is dropped; the next answer with the same data keeps its own SEQ
        byte[] garbled = codec.pack(PIN);
        garbled[garbled.length - 2] ^= 0x10;
        try {
            parser.parseFrames(garbled);
            fail("garbled frame parsed");
        } catch (BoxFrameException expected) {
        }
        // PIN is packed again, so the frame carries the SEQ this later pack call gives it, and the
        // parser must report that one.
        pin = codec.pack(PIN);
        assertEquals(pin[1] & 0xFF, parser.parseFrames(pin)[0].type);
    }

    @Test
    public void icCardTlvIsDecodedAndTheReversalKeepsItsTags() {
        String field55 = "9f26081122334455667788" + "5a086225880123456789" + "5f340101" + "9f1e083132333435363738"
                + "95050000000000" + "9f100707010103a0a000" + "9f36020012" + "df310500000000ff";
        // Tags are keyed by the lowercase hex as written in the string, and each entry keeps its
        // value as hex.
        Map<String, TlvEntry> tags = TlvCodec.decode(field55);
        assertEquals("6225880123456789", tags.get("5a").getValue());
        assertEquals("01", tags.get("5f34").getValue());

        // Of the eight tags in field55, the filter drops 9f26, 5a and 5f34 and keeps the other
        // five with their values unchanged.
        Map<String, TlvEntry> kept = TlvCodec.decode(EmvDataFilter.filterEmvTags(field55));
        assertEquals(new HashSet<String>(Arrays.asList("95", "9f1e", "9f10", "9f36", "df31")), kept.keySet());
        assertEquals("07010103a0a000", kept.get("9f10").getValue());

        // a value of 128 bytes or more takes the multi-byte length form
        String script = "ab".repeat(130);
        // script is 260 hex digits, 130 bytes, matching the declared length; only the round trip
        // is checked, so decode must read back 130 whatever length bytes encode writes.
        Map<String, TlvEntry> encoded = TlvCodec.decode(TlvCodec.encode(Collections.singletonMap("86", new TlvEntry("86", 130, script))));
        assertEquals(130, encoded.get("86").getLength());
    }
}
