/*
 * Decodes a TLV string with TlvCodec and keeps five fixed EMV tags when they are present. It then
 * re-encodes the kept tags as concatenated tag, two-digit hex length and value.
 */
package com.torderel.openplatform.emv;

import com.torderel.openplatform.tlv.TlvCodec;
import com.torderel.openplatform.tlv.TlvEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EmvDataFilter
{
  // Keeps only selected EMV tags and re-encodes them as tag + length + value
  public static String filterEmvTags(String tlvData)
  {
    Map<String, TlvEntry> tags = TlvCodec.decode(tlvData);
    HashMap kept = new HashMap();
    if (tags.containsKey("95"))
      kept.put("95", tags.get("95"));
    if (tags.containsKey("9f1e"))
      kept.put("9f1e", tags.get("9f1e"));
    if (tags.containsKey("9f10"))
      kept.put("9f10", tags.get("9f10"));
    if (tags.containsKey("9f36"))
      kept.put("9f36", tags.get("9f36"));
    if (tags.containsKey("df31"))
      kept.put("df31", tags.get("df31"));
    StringBuffer result = new StringBuffer();
    // The output follows the HashMap iteration order of the kept tags, not their order in the
    // input.
    Iterator iterator = kept.keySet().iterator();
    while (iterator.hasNext())
    {
      TlvEntry entry = tags.get(iterator.next());
      // %02x writes the length as two hex digits for values up to 255, so 8 becomes "08" and 31
      // becomes "1f"; a larger length prints more digits.
      result.append(entry.getTag() + String.format("%02x", entry.getLength()) + entry.getValue());
    }
    return result.toString();
  }
}
