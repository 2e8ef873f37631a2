/*
 * Holds one decoded frame's header values together with its raw payload. Fields keep -1 or -99
 * until a parser assigns them.
 */
package com.torderel.openplatform.box.protocol;

import com.torderel.openplatform.util.ByteUtils;

/**
 * 终端返回的数据帧
 *
 */
public class BoxResponse {
	private byte [] payload;
	public int type = -1;
	public int cmdType = -99;
	public int cmd = -99;
	public int status = -99;
	/**
	 * Stores the caller's array reference itself; no copy is made.
	 */
	public void setPayload(byte[] data){
		payload = data;
	}
	public byte [] getPayload(){
		return payload;
	}

	@Override
	public String toString() {
		// Prints cmdType under the label "type"; the type field itself is not printed.
		return "type: " + ByteUtils.toHex(cmdType) + "; cmd = "
				+ ByteUtils.toHex(cmd) + "; status = "
				+ ByteUtils.toHex(status);
	}
}
