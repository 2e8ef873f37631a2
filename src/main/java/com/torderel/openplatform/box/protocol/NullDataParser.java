/*
 * Builds a plain BoxResponse holding the three header values, but only when the payload is null or
 * empty. A frame with payload bytes gets null from this parser.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.Log;

/**
 * 空数据的数据帧处理
 */
public class NullDataParser implements ResponseParser {
	@Override
	public BoxResponse parse(int cmdType, int cmd, int status, byte[] payload) {
		Log.v("NullDataBoxResponseParser");
		BoxResponse respon = null;
		if (payload == null || payload.length == 0) {
			respon = new BoxResponse();
			respon.cmdType = cmdType;
			respon.cmd = cmd;
			respon.status = status;
		}
		return respon;
	}
}
