/*
 * Logs frames whose status byte is 0x61, 0x62, 0x63 or 0x64 (97 to 100 in decimal, as the field
 * names say), whatever their command pair.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.Log;

public class ErrorStatusParser implements ResponseParser {
    private final int status97 = 0x61;
    private final int status98 = 0x62;
    private final int status99 = 0x63;
    private final int status100 = 0x64;
    @Override
    public BoxResponse parse(int cmdType, int cmd, int status, byte[] responseData) {
        // Only logs known error statuses; never produces a response.
        if (status == status97) {
            Log.e("0x61");
        } else if(status == status98) {
            Log.e("0x62");
        } else if (status == status99) {
            Log.e("0x63");
        } else if(status == status100){
            Log.e("0x64");
        }
        // Returning null lets FrameParser go on to the parsers after this one, so the same frame
        // can still get a response.
        return null;
    }
}
