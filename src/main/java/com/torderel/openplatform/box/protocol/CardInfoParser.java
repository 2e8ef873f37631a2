/*
 * Turns a frame with cmdType 0xE1 and cmd 0x02 into a CardInfoResponse and returns null for any
 * other frame. For status 0 or 88, the payload is split into hex strings: bytes 0–2, bytes 3–4,
 * and the rest.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.Util;

public class CardInfoParser implements ResponseParser {
	private final int cmdTypeCard = 0xE1;
	private final int cmdCardRead = 0x02;
	private final int cmdCardInfo = 101;
	private final int statusOk = 146;
	private final int statusNext = 147;

	@Override
	public BoxResponse parse(int cmdType, int cmd, int status, byte[] payload) {
		CardInfoResponse response = null;

		if (cmdType == cmdTypeCard && cmd == cmdCardRead) {
			response = new CardInfoResponse();
			response.status = status;
			// Any other status yields a response that carries only the status, with no card
			// fields.
			if (status == 0 || status == 88) {
				response = copyCardInfo(response, payload);
			}
		}
		return response;
	}

	private CardInfoResponse copyCardInfo(CardInfoResponse response, byte[] payload) {
		StringBuffer sb;
		// A payload of four bytes or fewer makes the whole parse return null, even with status 0
		// or 88. A five-byte payload gives an empty track string.
		if (payload != null && payload.length > 4) {
			sb = new StringBuffer();
			for (int i = 0; i < 3; i++) {
				sb.append(Util.toHex(Integer.valueOf(payload[i])));
			}
			response.setCardFirst6(sb.toString());

			// The buffer is emptied before each field, so one StringBuffer serves all three
			// strings.
			sb.setLength(0);
			for (int i = 3; i < 5; i++) {
				sb.append(Util.toHex(Integer.valueOf(payload[i])));
			}
			response.setCardLast4(sb.toString());

			sb.setLength(0);
			for (int i = 5; i < payload.length; i++) {
				sb.append(Util.toHex(Integer.valueOf(payload[i])));
			}
			response.setTrackCipherText(sb.toString());

			sb.setLength(0);
		}else{
			response = null;
		}
		return response;
	}
}
