/*
 * Carries the two results of reading a length field: the value's byte count and the string index
 * where the value begins.
 */
package com.torderel.openplatform.tlv;

/*
 * TlvLength
 * Length 域
 * */
class TlvLength {
	/*
	 * 长度
	 * */
	private int length;
	
	/*
	 * Tag与Length域结束的偏移量，为开始读取值域的偏移量
	 * */
	private int offset;

	public TlvLength(int length, int offset) {
		this.length = length;
		this.offset = offset;
	}
	
	/*
	 * 取长度
	 * */
	public int getLength() {
		return length;
	}
	
	/*
	 * 取偏移量
	 * */
	public int getOffset() {
		return offset;
	}
	
}
