package com.torderel.openplatform.event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTiming
{
  private String eventName;
  private long eventId = -1L;
  private JSONObject params;
  private Map<String, Long> lastTimes = new LinkedHashMap();

  public long getEventId()
  {
    return this.eventId;
  }

  // 记录每个步骤所耗的时间
  public long recordElapsed(String paramString)
  {
    long l1 = -1L;
    if (this.lastTimes.containsKey(paramString))
    {
      long l2 = ((Long)this.lastTimes.get(paramString)).longValue();
      long l3 = System.currentTimeMillis() - l2;
      if (l3 < 10000000L)
      {
        l1 = l3;
        this.lastTimes.put(paramString, Long.valueOf(l3));
      }
      else
      {
        this.lastTimes.put(paramString, Long.valueOf(System.currentTimeMillis()));
      }
    }
    else
    {
      this.lastTimes.put(paramString, Long.valueOf(System.currentTimeMillis()));
    }
    return l1;
  }

  public void setEventId(long paramLong)
  {
    this.eventId = paramLong;
  }

  public void setParams(JSONObject paramJSONObject)
  {
    this.params = paramJSONObject;
  }

  public Map<String, Long> getLastTimes()
  {
    return this.lastTimes;
  }

  public void setEventName(String paramString) {
    this.eventName = paramString;
  }

  public JSONObject getParams()
  {
    if (this.params == null)
      this.params = new JSONObject();
    return this.params;
  }
}
