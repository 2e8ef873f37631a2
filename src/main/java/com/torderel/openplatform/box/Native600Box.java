/*
 * Singleton box that uses BoxConnection for transport and streams data to the box in blocks of up
 * to 256 bytes. Each read call takes one block from the stream and sends it with retry as a frame
 * numbered by availableLength. At end of stream it closes the stream and sends an ack for the
 * previous number. close sends the header command. setUdid accepts only ids with "01" then "36" at
 * characters 8–11.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;
import com.torderel.openplatform.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Native600Box extends BoxCommandBase implements StreamReader {
    private static Native600Box instance;

    private Native600Box() {
        Log.d("create Native 600 box");
        BoxConnection conn = BoxConnection.getInstance();
        this.connection.addConnection(conn);
        this.connection.setActiveConnection(conn);
    }

    public static boolean isUdid600(String devUdid) {
        return devUdid != null && devUdid.length() > 12 && devUdid.substring(10, 12).equals("36");
    }

    public static Native600Box getInstance() {
        if (instance == null) {
            instance = new Native600Box();
        }

        return instance;
    }

    @Override
    public int read(InputStream is, int availableLength) {
        // Stays -1 when the stream is null or reading throws IOException.
        int result = -1;

        if (is != null) {
            try {
                byte[] buffer = new byte[256];
                // availableLength works as a 1-based block number. For block 3, startPosition is
                // 512 and a full read returns 768, which counts every earlier block as a full 256
                // bytes.
                int startPosition = 256 * (availableLength - 1);
                int endPosition = startPosition + 256;
                Log.d("serial:" + availableLength + " start position:" + startPosition + " end position:" + endPosition);
                int readResult = is.read(buffer);
                if (readResult > 0) {
                    byte[] temp = new byte[readResult];
                    System.arraycopy(buffer, 0, temp, 0, readResult);
                    this.sendWithRetry(CommandBuilder.buildFrame(availableLength, temp));
                    result = startPosition + readResult;
                } else {
                    // A read of 0 or -1 ends the transfer. The stream is closed here, the ack
                    // carries availableLength - 1, and 0 is returned.
                    is.close();
                    this.finishUpdate(availableLength - 1);
                    result = 0;
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        return result;
    }

    public void finishUpdate(int serial) {
        Log.d("\u66f4\u65b0\u5b8c\u6bd5");
        this.sendWithRetry(CommandBuilder.buildAckCommand(serial));
    }

    @Override
    public void close() {
        this.sendWithRetry(CommandBuilder.buildHeaderCommand());
    }

    @Override
    public void destroy() {
        super.destroy();
        instance = null;
    }

    public void setUdid(String udid) {
        if (udid != null && udid.length() > 11 && udid.substring(8, 10).equals("01") && udid.substring(10, 12).equals("36")) {
            this.udid = udid;
        }

    }
}
