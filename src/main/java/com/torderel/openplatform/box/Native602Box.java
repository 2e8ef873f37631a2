/*
 * Singleton box that uses BoxConnection for transport and streams data to the box in blocks of up
 * to 256 bytes. Each read call sends one block with retry as a frame numbered by availableLength.
 * At end of stream it closes the stream and acks the previous number. close sends the header
 * command. setUdid accepts only ids with "01" then "32" at characters 8–11.
 */
package com.torderel.openplatform.box;

import com.torderel.openplatform.box.connection.audio.AudioJackConnection;
import com.torderel.openplatform.box.connection.BoxConnection;
import com.torderel.openplatform.box.protocol.CommandBuilder;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;
import com.torderel.openplatform.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class Native602Box extends BoxCommandBase implements StreamReader {
    private static Native602Box instance;

    private Native602Box() {
        Log.d("create Native 602 box");
        BoxConnection conn = BoxConnection.getInstance();
        this.connection.addConnection(conn);
        this.connection.setActiveConnection(conn);
    }

    public static boolean isUdid602(String devUdid) {
        return devUdid != null && devUdid.length() > 12 && devUdid.substring(10, 12).equals("32");
    }

    public static Native602Box getInstance() {
        if (instance == null) {
            instance = new Native602Box();
        }

        return instance;
    }

    @Override
    public int read(InputStream is, int availableLength) {
        // The stream must not be null, since is.read is called without a check and only
        // IOException is caught, which returns -1.
        int readResult;
        try {
            byte[] buffer = new byte[256];
            // For block 1 a 100-byte read sends those 100 bytes and returns 0 + 100 = 100; for
            // block 2 a full read returns 512.
            int startPosition = 256 * (availableLength - 1);
            int endPosition = startPosition + 256;
            Log.d("serial:" + availableLength + " start position:" + startPosition + " end position:" + endPosition);
            readResult = is.read(buffer);
            int result;
            if (readResult > 0) {
                byte[] temp = new byte[readResult];
                System.arraycopy(buffer, 0, temp, 0, readResult);
                this.sendWithRetry(CommandBuilder.buildFrame(availableLength, temp));
                result = startPosition + readResult;
            } else {
                // A read of 0 or -1 closes the stream, acks availableLength - 1 and returns 0.
                is.close();
                this.finishUpdate(availableLength - 1);
                result = 0;
            }

            return result;
        } catch (IOException ex) {
            ex.printStackTrace();
            return -1;
        }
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
        if (udid != null && udid.length() > 11 && udid.substring(8, 10).equals("01") && udid.substring(10, 12).equals("32")) {
            this.udid = udid;
        }

    }
}
