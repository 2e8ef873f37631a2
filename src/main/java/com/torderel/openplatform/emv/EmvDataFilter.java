package com.torderel.openplatform.emv;

import com.torderel.openplatform.tlv.TlvCodec;
import com.torderel.openplatform.tlv.TlvEntry;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EmvDataFilter
{
  // Keeps only selected EMV tags and re-encodes them as tag + length + value
  public static String filterEmvTags(String paramString)
  {
    Map localMap1 = TlvCodec.decode(paramString);
    HashMap localHashMap = new HashMap();
    if (localMap1.containsKey("95"))
      localHashMap.put("95", localMap1.get("95"));
    if (localMap1.containsKey("9f1e"))
      localHashMap.put("9f1e", localMap1.get("9f1e"));
    if (localMap1.containsKey("9f10"))
      localHashMap.put("9f10", localMap1.get("9f10"));
    if (localMap1.containsKey("9f36"))
      localHashMap.put("9f36", localMap1.get("9f36"));
    if (localMap1.containsKey("df31"))
      localHashMap.put("df31", localMap1.get("df31"));
    StringBuffer localStringBuffer = new StringBuffer();
    Iterator localIterator = localHashMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      TlvEntry localTlvEntry = (TlvEntry)localMap1.get(localIterator.next());
      localStringBuffer.append(localTlvEntry.getTag() + String.format("%02x", new Object[] { Integer.valueOf(localTlvEntry.getLength()) }) + localTlvEntry.getValue());
    }
    return localStringBuffer.toString();
  }
}
