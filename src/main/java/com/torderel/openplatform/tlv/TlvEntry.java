/*
 * Holds one TLV record; length counts bytes, while a decoded value is a hex string twice that many
 * characters long.
 */
package com.torderel.openplatform.tlv;

/**
 * * 单个 TLV类
 * */
public class TlvEntry {
	
	//长度
	private int length;
	
	//Tag域
	private String tag;
	
	//域的值
	private String value;
	
	public TlvEntry(String tag, int length, String value) {
		 this.length = length;
		 
		 this.tag = tag;
		 
		 this.value = value;
	}
	
	public String getTag() {
		return tag;
	}

	public int getLength() {
		return length;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "tag=[" + tag + "]," + "length=[" + length + "],value=[" + value
				+ "]";
	}
}
