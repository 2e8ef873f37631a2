package com.torderel.stub.box;

import com.torderel.openplatform.util.ByteUtils;

/**
 * Stands in for the card side of the 600/602 box: the bank card a customer swipes (magstripe) or inserts (IC) and the
 * PIN typed on the box's pad. It answers the card commands: the swipe command (E1 02) with the card data (first 6,
 * last 4, the track enciphered with the box key over the order number of the command) or "IC card inserted" (A0); the
 * IC start (E3 03), the amount (E3 01: field 55 with the PAN, the amount and a cryptogram over amount and time); the
 * PIN request (E2 13) with a PIN block made from the PIN, the PAN and the command's random and order number, for an IC
 * card inside the IC answer (5F34, 57, 99).
 */
public class CardSlot {
    final BluetoothBox box;
    /** The card: its PAN (null: no card presented), whether it has a chip, the PIN its holder types. */
    public String pan = "6228480402564890018";
    public boolean ic;
    public String pin = "123456";
    /** The chip's PAN sequence number (5F34; null: the card has none); whether the box puts the PAN (5A) in its IC answer. */
    public String panSequence = "01";
    public boolean panInIcAnswer = true;

    CardSlot(BluetoothBox box) {
        this.box = box;
    }

    /** The answer to a card command, or null when the command is not one. */
    byte[] answer(int type, int cmd, byte[] data) {
        String command = ByteUtils.byteArray2HexString(data);
        if (type == 0xE1 && cmd == 0x02 && (data.length == 26 || data.length == 19)) { // 19: the 31 box's (FA R6 ORDER12)
            if (pan == null) {
                return BluetoothBox.status(type, cmd, 0x52, ""); // no card yet: the box waits
            }
            if (ic) {
                return BluetoothBox.status(type, cmd, 0xA0, "");
            }
            String track = pan + "=49121201000000000";
            return BluetoothBox.status(type, cmd, 0x00, pan.substring(0, 6) + pan.substring(pan.length() - 4)
                    + BluetoothBox.mac(box.keyHex, track + command.substring(2, 38)));
        } else if (type == 0xE3 && cmd == 0x03) {
            return BluetoothBox.status(type, cmd, 0x00, "");
        } else if (type == 0xE3 && cmd == 0x01 && data.length == 14) {
            String pan55 = (pan.length() % 2 == 0 ? pan : pan + "f");
            return BluetoothBox.status(type, cmd, 0x00, "01" + (panInIcAnswer ? tlv("5a", pan55) : "") + tlv("9f02", command.substring(4, 16))
                    + tlv("9a", command.substring(16, 22)) + tlv("9f26", BluetoothBox.mac(box.keyHex, command).substring(0, 16))
                    + tlv("9f36", "0001") + tlv("95", "0000000000"));
        } else if (type == 0xE2 && cmd == 0x13 && data.length == 18) {
            String panField = "0000" + pan.substring(pan.length() - 13, pan.length() - 1);
            String pinField = (String.format("%02d", pin.length()) + pin + "FFFFFFFFFFFFFF").substring(0, 16);
            String clear = String.format("%016x", Long.parseUnsignedLong(pinField, 16) ^ Long.parseUnsignedLong(panField, 16));
            String block = BluetoothBox.mac(box.keyHex, clear + command).substring(0, 16);
            if (ic) {
                return BluetoothBox.status(0xE3, 0x01, 0x00, (panSequence == null ? "" : tlv("5f34", panSequence)) + tlv("57", pan + "d49121201000000000f")
                        + tlv("99", block));
            }
            return BluetoothBox.status(type, cmd, 0x00, block);
        }
        return null;
    }

    private static String tlv(String tag, String hex) {
        return tag + String.format("%02x", hex.length() / 2) + hex;
    }
}
