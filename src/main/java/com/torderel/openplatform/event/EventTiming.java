/*
 * Holds per-event state for EventReporter: the stored row id, the JSON params and, for each method
 * name, a start timestamp or a measured duration kept in insertion order.
 */
package com.torderel.openplatform.event;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class EventTiming
{
  private String eventName;
  /**
   * Stays -1 until setEventId stores the id from the store insert.
   */
  private long eventId = -1L;
  private JSONObject params;
  private Map<String, Long> lastTimes = new LinkedHashMap();

  public long getEventId()
  {
    return this.eventId;
  }

  // 记录每个步骤所耗的时间
  public long recordElapsed(String method)
  {
    long elapsed = -1L;
    if (this.lastTimes.containsKey(method))
    {
      long lastTime = this.lastTimes.get(method).longValue();
      long passed = System.currentTimeMillis() - lastTime;
      // A stored value counts as a start time when now minus that value is under 10,000,000 ms.
      // For example, a start at t followed by a call at t+250 returns 250 and stores 250. A later
      // call then sees a gap near now, far above the limit, so it restarts the clock and returns
      // -1.
      if (passed < 10000000L)
      {
        elapsed = passed;
        this.lastTimes.put(method, Long.valueOf(passed));
      }
      else
      {
        this.lastTimes.put(method, Long.valueOf(System.currentTimeMillis()));
      }
    }
    else
    {
      this.lastTimes.put(method, Long.valueOf(System.currentTimeMillis()));
    }
    return elapsed;
  }

  public void setEventId(long eventId)
  {
    this.eventId = eventId;
  }

  public void setParams(JSONObject params)
  {
    this.params = params;
  }

  public Map<String, Long> getLastTimes()
  {
    return this.lastTimes;
  }

  public void setEventName(String eventName) {
    this.eventName = eventName;
  }

  public JSONObject getParams()
  {
    // The params object is created lazily, so callers can always put into it.
    if (this.params == null)
      this.params = new JSONObject();
    return this.params;
  }
}
