package com.torderel.stub.box;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torderel.openplatform.box.protocol.BoxException;
import com.torderel.openplatform.box.protocol.Crc16FrameCodec;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.CRC16M;

import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the card-reader box 600/602, a Bluetooth (SPP) device. It is put in range of the phone through
 * Robolectric's Bluetooth shadows: when the phone's adapter scans, the box is found under its short SN; over the
 * RFCOMM socket (ShadowBluetoothSocket streams) it reads the CRC frames the app writes and answers each command with a
 * frame echoing the request's SEQ, TYPE and CMD: device info (E1 01) with its UDID, the MAC over the random (E1 04)
 * made with its device key, the key-load result (E1 06); card commands go to its CardSlot. Its UDID and device key
 * come from the settings: the payment stand-in's data file (fromSettings).
 */
public class BluetoothBox extends Thread {
    static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    final String udid;
    final String keyHex;
    final BluetoothDevice device;
    /** zmk, pik, mak (20 bytes each: key and check value) as the last E1 06 loaded them. */
    public byte[][] workKeys;
    /** The card side: the card swiped or inserted and the PIN typed (CardSlot). */
    public final CardSlot card = new CardSlot(this);
    private BluetoothSocket socket;
    private boolean discovering;
    private int adapterState;

    public BluetoothBox(String udid, String keyHex) {
        super("BluetoothBox " + udid);
        setDaemon(true);
        this.udid = udid;
        this.keyHex = keyHex;
        this.device = ShadowBluetoothDevice.newInstance("00:11:22:33:" + udid.substring(16, 18) + ":" + udid.substring(18, 20));
        shadowOf(device).setName(udid.substring(10));
    }

    /** The box of that deviceId with the device key the settings (the payment stand-in's data file) give it. */
    public static BluetoothBox fromSettings(String deviceId) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(System.getProperty(
                "cashbox.stub.data", "stubs/run/data/merchants.json"))), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray boxes = data.has("unboundBoxes") ? data.getAsJsonArray("unboundBoxes") : new JsonArray();
        for (JsonElement m : data.getAsJsonArray("merchants")) {
            boxes.addAll(m.getAsJsonObject().getAsJsonArray("boxes"));
        }
        for (JsonElement b : boxes) {
            if (deviceId.equals(b.getAsJsonObject().get("deviceId").getAsString())) {
                return new BluetoothBox(deviceId, b.getAsJsonObject().getAsJsonObject("workKeys").get("deviceKey").getAsString());
            }
        }
        throw new IOException("no box " + deviceId + " in the settings");
    }

    /** The MAC a box with this key gives over the random (HMAC-MD5, 16 bytes hex); the payment stand-in checks it. */
    public static String mac(String keyHex, String random) {
        try {
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(new SecretKeySpec(ByteUtils.hexString2ByteArray(keyHex), "HmacMD5"));
            return ByteUtils.byteArray2HexString(mac.doFinal(random.getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Switches the box on near the phone (its Bluetooth on): found by the phone's scans, answering on its RFCOMM link. */
    public BluetoothBox switchOn(Context context) throws IOException {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        adapterState = BluetoothAdapter.getDefaultAdapter().getState();
        socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
        watchScans(context.getApplicationContext(), new Handler(Looper.getMainLooper()));
        start();
        return this;
    }

    /** The radio part: what the phone's Bluetooth reports while the box is in range (switched on or off, scans). */
    private void watchScans(final Context context, final Handler handler) {
        if (BluetoothAdapter.getDefaultAdapter().getState() != adapterState) {
            adapterState = BluetoothAdapter.getDefaultAdapter().getState();
            context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, adapterState));
        }
        boolean now = BluetoothAdapter.getDefaultAdapter().isDiscovering();
        if (now != discovering) {
            discovering = now;
            context.sendBroadcast(new Intent(now ? BluetoothAdapter.ACTION_DISCOVERY_STARTED
                    : BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            if (now) {
                context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                        .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                        .putExtra(BluetoothDevice.EXTRA_NAME, device.getName())
                        .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -50));
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                watchScans(context, handler);
            }
        }, 100);
    }

    @Override
    public void run() {
        serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
    }

    /** Reads the app's frames from in and writes the answers to out until the link ends. */
    void serve(InputStream in, OutputStream out) {
        try {
            ByteArrayOutputStream received = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                received.write(buffer, 0, n);
                byte[] bytes = received.toByteArray();
                int length;
                while (bytes.length >= 4 && bytes.length >= (length = ((bytes[2] & 0xFF) << 8) + (bytes[3] & 0xFF) + 7)) {
                    byte[] answer = answerFrame(Arrays.copyOf(bytes, length));
                    if (answer != null) {
                        out.write(answer);
                        out.flush();
                    }
                    bytes = Arrays.copyOfRange(bytes, length, bytes.length);
                }
                received.reset();
                received.write(bytes);
            }
        } catch (IOException e) {
            // the link is gone
        }
    }

    /** Checks a frame's CRC and answers its command in a frame with the same SEQ; null for a bad frame. */
    byte[] answerFrame(byte[] frame) {
        byte seq;
        try {
            seq = new Crc16FrameCodec().readSequence(frame);
        } catch (BoxException e) {
            return null;
        }
        byte[] payload = Arrays.copyOfRange(frame, 4, frame.length - 3);
        byte[] data = Arrays.copyOfRange(payload, 4, payload.length);
        byte[] answer = answer(payload[0] & 0xFF, payload[1] & 0xFF, data);
        byte[] body = new byte[answer.length + 2];
        body[0] = (byte) (answer.length >> 8);
        body[1] = (byte) answer.length;
        System.arraycopy(answer, 0, body, 2, answer.length);
        body = CRC16M.appendCRC16Check(body);
        byte[] out = new byte[body.length + 3];
        out[0] = 0x03;
        out[1] = seq;
        System.arraycopy(body, 0, out, 2, body.length);
        out[out.length - 1] = 0x40;
        return out;
    }

    /** TYPE CMD STATUS LEN(2) DATA for one command. */
    byte[] answer(int type, int cmd, byte[] data) {
        String hex;
        byte[] cardAnswer = card.answer(type, cmd, data);
        if (cardAnswer != null) {
            return cardAnswer;
        }
        if (type == 0xE1 && cmd == 0x01) {
            // hwId 6, perStatus 1, appEdition 1, UDID 10, devState 1, pubKeyId 5, extra 5
            hex = "000000000001" + "00" + "01" + udid + "00" + "0000000000" + "0000000000";
        } else if (type == 0xE1 && cmd == 0x04 && data.length == 9) {
            // MAC 16 and the serial's last 6 bytes
            hex = mac(keyHex, new String(data, 1, 8, StandardCharsets.ISO_8859_1)) + udid.substring(8);
        } else if (type == 0xE1 && cmd == 0x06 && data.length == 68 && data[1] == 0x03) {
            workKeys = new byte[][] {Arrays.copyOfRange(data, 4, 24), Arrays.copyOfRange(data, 26, 46),
                    Arrays.copyOfRange(data, 48, 68)};
            hex = "";
        } else if (type == 0xE2 && cmd == 0x12) {
            hex = "";
        } else {
            return status(type, cmd, 0x63, "");
        }
        return status(type, cmd, 0x00, hex);
    }

    static byte[] status(int type, int cmd, int status, String hex) {
        byte[] data = ByteUtils.hexString2ByteArray(hex);
        byte[] answer = new byte[data.length + 5];
        answer[0] = (byte) type;
        answer[1] = (byte) cmd;
        answer[2] = (byte) status;
        answer[3] = (byte) (data.length >> 8);
        answer[4] = (byte) data.length;
        System.arraycopy(data, 0, answer, 5, data.length);
        return answer;
    }
}
