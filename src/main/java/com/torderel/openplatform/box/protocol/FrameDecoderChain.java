/*
 * Tries a fixed list of frame codecs, LrcPacker then Crc16FrameCodec, on the same bytes and
 * returns the first non-null result. Each chain owns its own codec instances, so bytes buffered by
 * its Crc16FrameCodec between calls belong to that chain alone.
 */
package com.torderel.openplatform.box.protocol;

import java.util.ArrayList;
import java.util.Iterator;

public class FrameDecoderChain {

    private final ArrayList<FrameCodec> codecs = new ArrayList<FrameCodec>();

    public FrameDecoderChain() {
        this.codecs.add(new LrcPacker());
        this.codecs.add(new Crc16FrameCodec());
    }

    public byte[][] unpackFrames(byte[] data) {

        byte[][] bytes = null;
        if (data != null && data.length != 0) {
            for (FrameCodec codec : this.codecs) {
                bytes = null;
                try {
                    bytes = codec.unpack(data);
                } catch (BoxResponseException e) {
                    // Crc16FrameCodec's wrong-start-byte error begins with "expect" and is not
                    // printed; the next codec is tried either way.
                    if (e.getMessage() != null && !e.getMessage().contains("expect")) {
                        e.printStackTrace();
                    }
                    continue;
                } catch (BoxException e) {
                    e.printStackTrace();
                }

                if (bytes != null) {
                    return bytes;
                }
            }

            return bytes;
        } else {
            return bytes;
        }
    }

    public byte readSequence(byte[] data) throws BoxException {
        byte sequence = 0;
        Iterator<FrameCodec> sIterator = this.codecs.iterator();
        while (sIterator.hasNext()) {
            FrameCodec codec = sIterator.next();
            try {
                sequence = codec.readSequence(data);
                break;
            } catch (BoxResponseException e) {
                // "type" is Crc16FrameCodec's wrong-start-byte message and is expected while
                // codecs are tried. Other exception types are not caught here and leave the method
                // at once.
                if (!"type".equals(e.getMessage())) {
                    e.printStackTrace();
                }
                if (!sIterator.hasNext()) {
                    throw e; // 没有一种编码认得这一帧：不能当成帧号0
                }
            }
        }
        return sequence;
    }
}
