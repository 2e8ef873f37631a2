/*
 * Turns raw bytes from the device into BoxResponse objects. parseFrames appends each read to
 * received, and splitFrames cuts complete payloads out through the codecs, trying Crc16FrameCodec
 * before LrcPacker. parseFrames then finds each payload in received to pick the byte three places
 * before it. parseFrame reads the payload's type, command, status and length header and offers the
 * domain data to each registered ResponseParser in order. No parsers are registered by default, so
 * until addParser is called, complete frames yield no responses.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ArrayUtil;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

public class FrameParser {

    /**
     * Tried in insertion order, and the first parser that returns non-null wins.
     */
    private final ArrayList<ResponseParser> parsers = new ArrayList<>();
    private final ArrayList<FrameCodec> codecs = new ArrayList<>();
    /**
     * Raw bytes kept across parseFrames calls, so a frame read in several pieces can still be
     * located.
     */
    private byte[] received = new byte[0];

    public FrameParser() {
        codecs.add(new Crc16FrameCodec());
        codecs.add(new LrcPacker());
    }

    /**
     * 解析数据然后返回返回的信息
     *
     * @param responseData 数据长度至少为5（Type+CMD+Status+Length）
     */
    // 将收到的每一帧指令解析成一个回复实例进行处理
    // responseData :表示一帧指令
    private BoxResponse parseFrame(byte[] responseData, byte responseType) {
        int status = -1;
        int frameType = -1;
        int cmd = -1;
        BoxResponse response = null;

        if (responseData == null || responseData.length == 0) {
            return null;
        }

        Log.v("data[] : " + ByteUtils.byteArray2HexStringWithSpace(responseData));

        // For a CRC16 frame found by parseFrames, the byte passed in is that frame's sequence
        // byte.
        int type = (responseType & 0xFF);

        int dataLen = 0;

        try {
            // Get frame type.
            frameType = Integer.parseInt(ByteUtils.toHex(Integer.valueOf(responseData[0])), 16);
            // Get frame command.
            cmd = Integer.parseInt(ByteUtils.toHex(Integer.valueOf(responseData[1])), 16);
            // Get frame status.
            status = Integer.parseInt(ByteUtils.toHex(Integer.valueOf(responseData[2])), 16);
            // Get domain data length.
            dataLen = ((responseData[3] & 0xFF) << 8) + (responseData[4] & 0xFF);
        } catch (ArrayIndexOutOfBoundsException e) {
            // Payloads under 5 bytes lack the full header and give null.
            e.printStackTrace();
            return null;
        }

        String productCmd = ByteUtils.toHex(frameType);
        String productStatus = ByteUtils.toHex(status);

        Log.v("TYPE: " + productCmd + " CMD: " + ByteUtils.toHex(cmd) + " STATUS: "
                + productStatus + " domainDataLen: " + dataLen);

        // Declared data longer than what arrived yields a bare BoxResponse with status 99. For
        // example, length bytes 0x00 0x04 need at least 9 bytes, so a 7-byte payload takes this
        // branch.
        if (responseData.length < (dataLen + 5)) {
            Log.e("Frame Data Length is larger than the frame");
            response = new BoxResponse(); // 接收到数据的长度小于域数据长度
            response.type = type;
            response.cmdType = frameType;
            response.cmd = cmd;
            response.status = 99;
        } else { // length > data length
            // 分离出获取的数据
            byte[] frameData = new byte[dataLen];
            try {
                System.arraycopy(responseData, 5, frameData, 0, dataLen);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 用每一个repsonse parser对数据进行处理
            for (ResponseParser parser : parsers) {
                response = parser.parse(frameType, cmd, status, frameData);
                if (response != null) {
                    response.type = type;
                    break;
                }
            }
        }
        return response;
    }

    public void clearParsers() {
        synchronized (parsers) {
            parsers.clear();
        }
    }

    public void addParser(ResponseParser parser)
    {
        synchronized (parsers) {
            if (!parsers.contains(parser)) {
                parsers.add(parser);
            }
        }
    }

    /**
     * 解析收到的数据并返回
     *
     * @param responseData Raw data.
     * @return Parsed info.
     * @throws BoxException      Box Execption.
     */
    // 对数据进行解析，摘除帧头、帧尾、长度、域数据
    // responseData : 解析前的数据
    public BoxResponse[] parseFrames(byte[] responseData) throws BoxException {
        int type = 1;

        if (responseData != null) {
            // 一帧可能分几次读到：帧号要在这些字节里找
            byte[] joined = Arrays.copyOf(received, received.length + responseData.length);
            System.arraycopy(responseData, 0, joined, received.length, responseData.length);
            received = joined;
        }
        byte[][] allFramesArray;
        try {
            // Only the new bytes go to the codecs, which keep their own partial-frame buffers.
            allFramesArray = splitFrames(responseData);
        } catch (BoxException e) {
            // NullFrameException means there is no complete frame yet, so received is kept for the
            // next read.
            if (!(e instanceof NullFrameException)) {
                received = new byte[0]; // 坏帧已被丢掉，它的字节也不再留着
            }
            throw e;
        }
        responseData = received;
        // rest starts at the full length, so if no payload is found, received ends up empty.
        int rest = responseData.length;
        ArrayList<BoxResponse> arrayList = new ArrayList();

        for (byte[] singleFrameArray : allFramesArray) {
            int typeIndex = ArrayUtil.findArray(responseData, singleFrameArray);
            if (typeIndex != -1) {
                // A CRC16 payload starts at frame offset 4, after the start byte, the sequence
                // byte and two length bytes, so typeIndex - 3 is the sequence byte; a payload
                // found at index 4 gives type 1. If the payload is not found, type keeps the
                // previous frame's value, which is 1 at the start.
                type = typeIndex - 3;
                rest = typeIndex + singleFrameArray.length;
            }
            byte responseType = 0;

            if (type >= 1 && responseData.length > type) {
                responseType = responseData[type];
            }

            BoxResponse response = parseFrame(singleFrameArray, responseType);
            if (response != null) {
                response.setPayload(singleFrameArray);
                arrayList.add(response);
            }
        }
        // 最后一帧之后的字节可能是下一帧的开头：留着，下次在里面找它的帧号
        received = Arrays.copyOfRange(responseData, rest, responseData.length);
        return arrayList.toArray(new BoxResponse[arrayList.size()]);
    }

    public byte[][] splitFrames(byte[] responseData) throws BoxException {
        if (null == responseData || responseData.length == 0) {
            throw new NullFrameException();
        }
        byte[][] splitFrames = null;
        for (FrameCodec codec : codecs) {
            try {
                splitFrames = codec.unpack(responseData);
                if (splitFrames != null) {
                    break;
                }
            } catch (BoxResponseException e) {
                // A BoxResponseException moves on to the next codec. Other BoxException types
                // propagate to parseFrames, which then empties received.
                if (e.getMessage() != null && !e.getMessage().contains("expect")) {
                    e.printStackTrace();
                }
                continue;
            }
        }
        if (splitFrames == null) {
            throw new NullFrameException();
        }
        return splitFrames;
    }

}
