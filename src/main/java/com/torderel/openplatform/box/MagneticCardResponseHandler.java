/*
 * ResponseFilter that maps each response CardInfoResponse.isCardInfo accepts to at most one
 * message on the owner's messageSink. Status 0 forwards the card info with 4130 only when both the
 * first-six and last-four strings are numeric, caching the payload hex under TRACK_CMD first.
 * Status 88 forwards the same way only when the allowDownGrade extra allows it, and sends 4153
 * otherwise. The other listed statuses map to fixed codes, and an unlisted status sends nothing,
 * yet every matching response is claimed.
 */
package com.torderel.openplatform.box;

import android.text.TextUtils;

import com.torderel.openplatform.box.protocol.BoxResponse;
import com.torderel.openplatform.box.protocol.CardInfoResponse;
import com.torderel.openplatform.box.protocol.ResponseFilter;
import com.torderel.openplatform.util.ACache;
import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Util;

class MagneticCardResponseHandler implements ResponseFilter {
    final DeviceBox owner;

    MagneticCardResponseHandler(DeviceBox deviceBox) {
        this.owner = deviceBox;
    }

    @Override
    public boolean matches(BoxResponse response) {
        if (CardInfoResponse.isCardInfo(response)) {
            if (response.status == 0 && response instanceof CardInfoResponse) {
                CardInfoResponse cardInfo = (CardInfoResponse) response;
                String cardFirst6 = cardInfo.getCardFirst6();
                String cardLast4 = cardInfo.getCardLast4();
                // Both fragments must pass Util.isNumeric. If either fails, 4131 is sent and
                // nothing is cached.
                if (Util.isNumeric(cardFirst6) && Util.isNumeric(cardLast4)) {
                    try {
                        ACache cache = ACache.get(BoxSessionManager.getInstance().getContext());
                        cache.put("TRACK_CMD", "MagneticCard:" + ByteUtils.byteArray2HexString(response.getPayload()));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    this.owner.messageSink.sendMessage(4130, cardInfo);
                } else {
                    this.owner.messageSink.sendMessage(4131);
                }
            } else if (response.status == 160) {
                this.owner.messageSink.sendMessage(4129);
            } else if (response.status == 82) {
                this.owner.messageSink.sendMessage(4133);
            } else if (response.status == 88) {
                // Null extras, or any allowDownGrade value other than the exact string "true",
                // sends 4153. When the flag is set, the payload is cached with a DOWN_GRADE prefix
                // and forwarded as an ordinary 4130 without the numeric check. A response that is
                // not a CardInfoResponse then sends nothing.
                if (this.owner.getExtras() != null) {
                    String allowDownGrade = this.owner.getExtras().get("allowDownGrade");
                    if (TextUtils.equals(String.valueOf(true), allowDownGrade)) {
                        if (response instanceof CardInfoResponse) {
                            try {
                                ACache cache = ACache.get(BoxSessionManager.getInstance().getContext());
                                cache.put("TRACK_CMD", "DOWN_GRADE MagneticCard:" + ByteUtils.byteArray2HexString(response.getPayload()));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            CardInfoResponse cardInfoResponse = (CardInfoResponse) response;
                            this.owner.messageSink.sendMessage(4130, cardInfoResponse);
                        }
                    } else {
                        this.owner.messageSink.sendMessage(4153);
                    }
                } else {
                    this.owner.messageSink.sendMessage(4153);
                }
            } else if (response.status == 147) {
                // Status 147 and status 101 both send the same 4131 as the non-numeric case above.
                this.owner.messageSink.sendMessage(4131);
            } else if (response.status == 98) {
                this.owner.messageSink.sendMessage(4128);
            } else if (response.status == 101) {
                this.owner.messageSink.sendMessage(4131);
            } else if (response.status == 90) {
                this.owner.messageSink.sendMessage(4156);
            }

            return true;
        } else {
            return false;
        }
    }
}
