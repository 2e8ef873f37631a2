/*
 * Wraps outgoing payloads in a framed envelope and reassembles incoming byte pieces into checked
 * payloads. A frame is start byte 0x03, a sequence byte, a two-byte big-endian payload length, the
 * payload, a CRC16M check and end byte 0x40, so unpack treats a frame as payload length + 7 bytes.
 * Incoming pieces collect in chunks across unpack calls until the length read from buffered bytes
 * 2 and 3 is covered. Complete frames are then cut off, checked by verifyFrame and stripped back
 * to their payload, while any trailing partial frame stays buffered for the next call.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.CRC16M;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class Crc16FrameCodec implements FrameCodec {

    /**
     * Static, so one counter is shared by every instance; the post-increment in pack wraps from
     * 127 to -128.
     */
    private static byte sequence = 0;

    private final byte startByte = 0x03;
    private final byte endByte = 0x40;
    private final ArrayList<byte[]> chunks = new ArrayList<>();

    @Override
    public byte[] pack(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        } else {
            byte[] finalData = new byte[data.length + 2];
            System.arraycopy(data, 0, finalData, 2, data.length);
            // Big-endian length prefix that keeps only the low 16 bits of data.length; for
            // example, 300 bytes gives 0x01 0x2C.
            finalData[0] = (byte) (data.length >> 8);
            finalData[1] = (byte) data.length;
            finalData = CRC16M.appendCRC16Check(finalData);
            data = new byte[finalData.length + 3];
            data[0] = startByte;
            data[1] = sequence++;
            System.arraycopy(finalData, 0, data, 2, finalData.length);
            data[data.length - 1] = endByte;
            return data;
        }
    }

    @Override
    public byte[][] unpack(byte[] responseData) throws BoxDataException, BoxResponseException,
            BoxFrameException {

        if (appendChunk(responseData)) {
            ArrayList<byte[]> frames = new ArrayList<>();
            ArrayList<byte[]> datas = new ArrayList<>();
            byte[] newChunk;
            do {
                int payloadLength = declaredLength();
                // Whole frame = payload plus 7 envelope bytes, so a declared length of 4 means an
                // 11-byte frame.
                byte[] frame = new byte[payloadLength + 7];
                int i = 0;
                Iterator<byte[]> sIterator = this.chunks.iterator();
                while (sIterator.hasNext()) {
                    byte[] chunk = sIterator.next();
                    int length = chunk.length;
                    if (frame.length < i + chunk.length) {
                        length = frame.length - i;
                    }
                    System.arraycopy(chunk, 0, frame, i, length);
                    i += length;
                }
                frames.add(frame);

                int l = totalLength();
                if (l <= payloadLength + 7) {
                    this.chunks.clear();
                    break;
                }

                // Bytes after the current frame start the next one.
                byte[] remainData = this.chunks.get(this.chunks.size() - 1);
                this.chunks.clear();
                newChunk = new byte[l - payloadLength - 7];
                System.arraycopy(remainData, remainData.length - l + payloadLength + 7, newChunk, 0,
                        newChunk.length);
            } while (appendChunk(newChunk));

            Iterator<byte[]> sIterator = frames.iterator();
            while (sIterator.hasNext()) {
                byte[] frame = sIterator.next();
                if (verifyFrame(frame)) {
                    byte[] data = new byte[frame.length - 7];
                    System.arraycopy(frame, 4, data, 0, data.length);
                    datas.add(data);
                }
            }
            byte[][] result = new byte[datas.size()][];
            return datas.toArray(result);
        } else {
            Log.d("CRC16 frame unPackFrame return null.");
            return null;
        }
    }

    @Override
    public byte readSequence(byte[] frameBuffer) throws BoxDataException, BoxResponseException,
            BoxFrameException {
        if (!verifyFrame(frameBuffer)) {
            throw new BoxFrameException("failed");
        }

        return frameBuffer[1];
    }

    private byte byteAt(int index) {
        int length = 0;
        Iterator<byte[]> iterator = this.chunks.iterator();
        byte[] chunk;
        while (iterator.hasNext()) {
            chunk = iterator.next();
            length += chunk.length;
            if (length >= index + 1) {
                // Offset inside the current chunk: with chunks of 3 and 5 bytes, index 4 is found
                // once length reaches 8, at chunk[4 + 5 - 8] = chunk[1].
                return chunk[index + chunk.length - length];
            }
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    private int totalLength() {
        int length = 0;
        Iterator<byte[]> sIterator = this.chunks.iterator();

        while (sIterator.hasNext()) {
            byte[] chunk = sIterator.next();
            length += chunk.length;
        }
        return length;
    }

    private boolean appendChunk(byte[] responseData) throws BoxResponseException {
        if ((responseData == null) || (responseData.length == 0)) {
            return false;
        } else {
            Log.v("received data is " + ByteUtils.byteArray2HexString(responseData));
            // Only the first chunk of a frame must begin with 0x03; later chunks continue the same
            // frame.
            if ((chunks.size() == 0) && (responseData[0] != startByte)) {
                throw new BoxResponseException("expect 0x03, but received "
                        + Integer.toHexString(responseData[0] & 0xFF));
            } else {
                chunks.add(responseData);
                try {
                    int recvLength = totalLength();
                    int declareLength = declaredLength();
                    return declareLength + 7 <= recvLength;
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }


    }

    private boolean verifyFrame(byte[] frameBuffer) throws BoxDataException, BoxResponseException,
            BoxFrameException {

        if ((frameBuffer == null) || (frameBuffer.length < 7)) {
            return false;
        }
        if (frameBuffer[0] != startByte) {
            throw new BoxResponseException("type");
        }
        if (!CRC16M.verifyCRC16Frame(frameBuffer)) {
            throw new BoxFrameException("verify");
        }
		/*
         * check data length
		 */
        if ((((frameBuffer[2] & 0xff) << 8) + (frameBuffer[3] & 0xff)) + 7 != frameBuffer.length) {
            throw new BoxDataException("length");
        }
        return true;
    }

    private int declaredLength() {
        return ((byteAt(2) & 0xff) << 8) + (byteAt(3) & 0xff);
    }
}
