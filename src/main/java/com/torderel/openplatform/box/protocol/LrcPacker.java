/*
 * Frames outgoing payloads and reassembles incoming ones in the layout STX, sequence, two length
 * bytes, payload, XOR check byte, ETX. pack stamps each frame from a counter shared by all
 * instances. unpack keeps received chunks in dataPack across calls and returns null until a whole
 * frame is buffered. It then splits off every complete frame, keeps a trailing partial frame for
 * the next call, and returns the payloads of the verified frames.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;

/**
 * 添加验证的编码器
 */
public class LrcPacker implements FrameCodec {
    /** sequence number for each the session command. */
    private static byte sessionId = 0;

    private final byte frameStart = 0x02;

    private final byte frameEnd = 0x40;

    @Override
    public byte[] pack(byte[] payload) {
        byte[] frame = null;
        // Null or empty payloads yield null and do not consume a sequence number.
        if (payload != null && payload.length != 0) {
            frame = new byte[payload.length + 6];

            frame[0] = frameStart;
            frame[1] = sessionId++;

            // The length is stored high byte first and counts only the payload, not the 6 framing
            // bytes.
            frame[2] = (byte) (payload.length >> 8);
            frame[3] = (byte) (payload.length);

            System.arraycopy(payload, 0, frame, 4, payload.length);

            // XOR covers the length bytes and the payload. For payload 01 02, XOR of 00, 02, 01,
            // 02 gives 01, so the frame is 02 seq 00 02 01 02 01 40.
            byte checksum = 0x00;
            for (int i = 2; i < frame.length - 2; i++) {
                checksum ^= frame[i];
            }

            frame[payload.length + 4] = checksum;
            frame[payload.length + 5] = frameEnd;
        }
        return frame;
    }

    /**
     * Treats the buffered chunks as one stream. With chunks of 3 and 4 bytes, position 4 stops at
     * the second chunk (running count 7) and reads index 4 + 4 − 7 = 1.
     */
    private byte byteAt(int position) {
        int accumulatedByteCount = 0;
        for (byte[] buf : dataPack) {
            accumulatedByteCount += buf.length;
            if (accumulatedByteCount >= (position + 1)) {
                return buf[buf.length + position - accumulatedByteCount];
            }
        }
        throw new ArrayIndexOutOfBoundsException(position);
    }

    private int bufferLength() {
        int bufferLen = 0;
        for (byte[] buf : dataPack) {
            bufferLen += buf.length;
        }
        return bufferLen;
    }

    private int readLength() {
        return ((byteAt(2) & 0xFF) << 8) + (byteAt(3) & 0xFF);
    }

    
    private final ArrayList<byte[]> dataPack = new ArrayList<byte[]>();
    private boolean appendAndCheck(final byte[] data) throws BoxResponseException {
        boolean lengthOk = false;
        if (data != null && data.length != 0) {
            Log.v("unPackage data is " + ByteUtils.byteArray2HexString(data));
            // Only the first chunk of a frame must begin with STX; later chunks are continuation
            // bytes. A bad start is rejected before anything is buffered.
            if (dataPack.size() == 0 && data[0] != frameStart) {
                throw new BoxResponseException("expect 0x02, but received " + Integer.toHexString(data[0] & 0xFF));
            }
            dataPack.add(data);
            try {
                // readLength needs four buffered bytes. With fewer, it throws
                // ArrayIndexOutOfBoundsException, which is caught so the call returns false and
                // waits for more data.
                lengthOk = (readLength() + 6) <= bufferLength();
            } catch (ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        return lengthOk;
    }

    private boolean verifyFrame(byte[] frame) throws BoxException {
        // At least 7 bytes means at least one payload byte. Each failed check throws its own
        // exception type.
        if (frame == null || frame.length < 7)
            throw new BoxException("length");
        if (frame[0] != frameStart)
            throw new BoxResponseException("type");
        if (((((frame[2] & 0xFF) << 8) + (frame[3] & 0xFF)) + 6) != frame.length)
            throw new BoxDataException("length");

        byte checksum = 0x00;
        for (int i = 2; i < frame.length - 2; i++) {
            checksum ^= frame[i];
        }
        if (checksum != frame[frame.length - 2]) {
            throw new BoxFrameException("verify");
        }
        return true;
    }

    @Override
    public byte readSequence(byte[] frame) throws BoxException {
        // The sequence byte is returned only after the whole frame passes verification.
        if (!verifyFrame(frame)) {
            throw new BoxException("session id");
        }
        return frame[1];
    }

    @Override
    public byte[][] unpack(byte[] response) throws BoxException {
        // A null result means the chunk was kept and the caller must keep feeding data.
        boolean frameComplete = appendAndCheck(response);
        if (!frameComplete) {
            Log.d("LRC frame unPackFrame return null.");
            return null;
        }

        ArrayList<byte[]> frames = new ArrayList<byte[]>();
        ArrayList<byte[]> data = new ArrayList<byte[]>();
        byte[] remains = null;

        do {
            int dataLength = readLength();
            byte[] newFrame = new byte[dataLength + 6];
            /***************************************
             * | STX | SEQ | LenH | LenL | INF | LRC | ETX |
             * |---------------------data-----------------|
             ***************************************/

            int copyedLength = 0;
            for (byte[] buf : dataPack) {
                int copyLength = buf.length;
                // Only the last chunk can be cut short here, when it also holds the start of the
                // next frame.
                if (newFrame.length < buf.length + copyedLength) {
                    copyLength = newFrame.length - copyedLength;
                }
                System.arraycopy(buf, 0, newFrame, copyedLength, copyLength);
                copyedLength += copyLength;
            }
            frames.add(newFrame);

            int bufferedSize = bufferLength();
            // An exact fit empties the buffer and ends the loop with nothing carried over.
            if (bufferedSize <= (dataLength + 6)) {
                dataPack.clear();
                break;
            }

            // Surplus always lies in the last chunk, since the buffer was short of a full frame
            // before that chunk arrived. For a 10-byte frame from chunks of 6 and 7, 3 bytes
            // remain, copied from index 7 − 13 + 10 = 4.
            byte[] lastBuff = dataPack.get(dataPack.size() - 1);
            dataPack.clear();

            remains = new byte[bufferedSize - dataLength - 6];
            System.arraycopy(lastBuff, (lastBuff.length - bufferedSize) + (dataLength + 6), remains, 0,
                    remains.length);
            /*************************** 
             * append next frame for check
             ***************************/
        } while (appendAndCheck(remains));

        for (byte[] item : frames) {
            // verifyFrame throws instead of returning false, so one bad frame makes the whole call
            // throw and no payloads are returned.
            if (verifyFrame(item)) {
                // Payload is the frame minus the 4 leading and 2 trailing bytes.
                byte[] payload = new byte[item.length - 6];
                System.arraycopy(item, 4, payload, 0, payload.length);

                data.add(payload);
            }
        }
        return data.toArray(new byte[data.size()][]);
    }

}
