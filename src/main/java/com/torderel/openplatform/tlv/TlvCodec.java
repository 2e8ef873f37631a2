/*
 * Converts between hex strings of tag-length-value records and maps keyed by tag. decode walks the
 * string: parseTag reads a one- or two-byte tag, parseLength reads a short or long length and
 * returns where the value starts, and the value is cut out at two hex characters per byte. encode
 * reverses this for each map entry and upper-cases the result.
 */
package com.torderel.openplatform.tlv;

import com.torderel.openplatform.util.ByteUtils;
import com.torderel.openplatform.util.Log;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/*
 * TlvCodec 
 * TLV编码解码类
 * */
 
public class TlvCodec {
	/*
	 * parseLength 方法说明：
	 * 长度域的规则：
	 * （1）如果b8=0，表示域的长度为一个字节，b1~b7的值取指该长度，即不超过127个字节 。 
	 * （2）如果b8=1，表示域的长度为多个字节，长度占用字节数取指b1~b7 的值。 
	 * 如：
	 * 0x04表示长度为4， 0x81表示后面有1个字节表示长度， 0x82表示后面有2个字节表示长度，0x83表示后面有3个字节表示长度。 
	 * 
	 * */
	 
	private static TlvLength parseLength(String tlv, int index) {
		String strLen = tlv.substring(index, index + 2);//先取长度域的第一个字节
		int firstByte = Integer.parseInt(strLen, 16);//将16进制转换成整型
		int bit8 = (firstByte >>> 7) & 0x01;//右移七位，取第八位，即b8，判断长度是否是占多个字节
		int length = 0;//存储长度值
		int offset = 0;//开始读取域值的偏移量

		if (bit8 == 0) {//如果不是多字节
			// For example, 04 gives length 4, with the value starting at index + 2.
			length = Integer.parseInt(tlv.substring(index, index + 2), 16);//则直接取长度
			offset = index + 2;
		} else {//如果是多字节
			int bit1_7 = firstByte & 0x7f;//将长度的最高一位置为零，取剩余长度，剩余的是长度占用的字节数
			int start = index + 2;
			// For example, "820104" has first byte 0x82, so bit1_7 is 2, the length is 0x0104 =
			// 260 and the value starts at index + 6.
			int end = start + 2 * bit1_7;
			length = Integer.parseInt(tlv.substring(start, end), 16);//值的长度
			offset = end;//开始读取域的偏移量
		}
		return new TlvLength(length, offset);
	}
	/*
	 * encode 方法说明：
	 * 编码
	 * @param tlvEntrys
	 *          参与编码的 TLV数据集合
	 * @return
	 *          编码后的tlv数据
	 * */
	public static String encode(Map<String, TlvEntry> tlvEntrys) {
		StringBuffer buf = new StringBuffer();
		
		Set<String> tags = tlvEntrys.keySet();//得到所有的tag
		
		// The output follows the map's own iteration order, not the order the entries were added.
		for (Iterator<String> it = tags.iterator(); it.hasNext();) {
			String key = it.next();
			TlvEntry tlv = tlvEntrys.get(key);
			if (tlv != null) {
				buf.append(tlv.getTag());//拼接tag
				int len = tlv.getLength();
				//拼接长度,超过127字节时先写0x81/0x82表示后面长度所占的字节数
				buf.append(len < 0x80 ? ByteUtils.toHex(len) : len < 0x100 ? "81" + ByteUtils.toHex(len) : "82" + String.format("%04x", len));
				buf.append(tlv.getValue());//拼接值
			} else {
				Log.e("tlv is null,tag is" + key);
			}
		}
		return buf.toString().toUpperCase();//转换字符串为大写
	}
	
	/*
	 * decode 方法说明：
	 * 解码
	 * @param tlvData
	 *         待解码的TLV数据
	 * @return
	 *         返回tlv数据
	 * */
	public static Map<String, TlvEntry> decode(String tlvData) {
		if (tlvData == null) {
			throw new IllegalArgumentException("55域的值不能为空!");
		}
		return parseEntries(tlvData);
	}
	
	//解析Tag方法
	private static String parseTag(String tlv, int index) {
		String str = tlv.substring(index, index + 2);//先取一个字节，看低五位是否为11111，如果是后面还有一个字节
	    int b = Integer.parseInt(str, 16);
	    
	    // When the low five bits are all set, the tag continues into a second byte: 9F gives a
	    // four-character tag such as 9F26, while 5A gives two characters.
	    int temp = b&0x1F;
	    if (temp == 0x1F) {
	      return tlv.substring(index, index + 4);
	    }
	    return tlv.substring(index, index + 2);
	}
	
	private static Map<String, TlvEntry> parseEntries(String tlvData) {
		String strTag;
		int length;
		int offset;
		Map<String, TlvEntry> map = new HashMap<String, TlvEntry>();
		// The loop ends when index lands exactly on the end of the string. An empty string gives
		// an empty map, and a repeated tag replaces the earlier entry.
		for (int index = 0; index != tlvData.length();) {
			strTag = parseTag(tlvData, index);//得到tag
			
			TlvLength tlvLength = parseLength(tlvData, index + strTag.length());//解析tag后的值的长度
			
			length = tlvLength.getLength();//取值的长度
			offset = tlvLength.getOffset();//tag与长度结束的偏移量
			
			String value = tlvData.substring(offset, offset + 2 * length);//从偏移量往后拿出值
			// length counts bytes, so the value spans 2 * length hex characters.
			index = offset + value.length();
			TlvEntry tlvEntry = new TlvEntry(strTag, length, value);
			map.put(strTag, tlvEntry);
		}
		return map;
	}

}
