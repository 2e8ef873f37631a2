package com.torderel.openplatform.event;

import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter
{
  private static EventReporter instance;
  private ConcurrentHashMap<String, EventTiming> events;
  private EventStore store;

  public static synchronized void discardEvent(String paramString)
  {
    if ((instance != null) && (instance.events.containsKey(paramString)))
      instance.events.remove(paramString);
  }

  public static synchronized void flushEvent(String paramString)
  {
    if ((instance != null) && (instance.events.containsKey(paramString)))
    {
      instance.deleteStoredEvent(paramString);
      // 存储的记录已删除,内存中的事件也一并去掉,下次记录时重新插入
      instance.events.remove(paramString);
    }
  }

  /**
   * 记录事件数据到存储
   */
  @Deprecated
  public static synchronized void recordEvent(String paramString, Map<String, String> paramMap)
  {
    if (instance != null)
      try
      {
        synchronized (instance)
        {
          if (!instance.events.containsKey(paramString))
          {
            /***
             * 第一次调用接口走这个
             */
            JSONObject localJSONObject1 = new JSONObject(paramMap);
            long l = instance.store.insertEvent(paramString, localJSONObject1.toString());
            EventTiming localEventTiming1 = new EventTiming();
            localEventTiming1.setParams(localJSONObject1);
            localEventTiming1.setEventName(paramString);
            localEventTiming1.setEventId(l);
            instance.events.put(paramString, localEventTiming1);
            Log.d("eventId:" + l);
          }
          else
          {
            /***
             * 第二次调用接口走这个
             */
            EventTiming localEventTiming2 = (EventTiming)instance.events.get(paramString);
            JSONObject localJSONObject2 = localEventTiming2.getParams();
            Iterator localIterator1 = paramMap.entrySet().iterator();
            while (true)
            {
                if (!localIterator1.hasNext())
                    break;
                Map.Entry localEntry = (Map.Entry)localIterator1.next();
                localJSONObject2.put((String)localEntry.getKey(), (String)localEntry.getValue());
            }
            JSONObject localJSONObject4 = new JSONObject(localEventTiming2.getLastTimes());

            try
            {
                localJSONObject2.put("timeList", localJSONObject4);
            }
            catch (JSONException localJSONException)
            {
              localJSONException.printStackTrace();
            }
            instance.store.updateEvent(localEventTiming2.getEventId(), localJSONObject2.toString());
          }
        }
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    else
      Log.e("should be initial");
  }

  public static synchronized void recordEvent(EventPayload paramEventPayload)
  {
    try
    {
      recordEvent(paramEventPayload.getEventName(), paramEventPayload.toMap());
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  public static synchronized boolean recordTiming(String paramString1, String paramString2)
  {
    Log.v("timing,dataType=" + paramString1 + ",method=" + paramString2);
    if (instance != null)
    {
      synchronized (instance)
      {
        if (!instance.events.containsKey(paramString1))
            recordEvent(paramString1, new LinkedHashMap());
        EventTiming localEventTiming = (EventTiming)instance.events.get(paramString1);
        long l = localEventTiming.recordElapsed(paramString2);
        if (l != -1L)
        {
          JSONObject localJSONObject1 = localEventTiming.getParams();
          JSONObject localJSONObject2 = new JSONObject(localEventTiming.getLastTimes());
            try
            {
                localJSONObject1.put("timeList", localJSONObject2);
            }
            catch (JSONException localJSONException)
            {
                localJSONException.printStackTrace();
            }
            instance.store.updateEvent(localEventTiming.getEventId(), localJSONObject1.toString());
            return true;
        }
      }
    }
    return false;
  }

  private void deleteStoredEvent(String paramString)
  {
    EventTiming localEventTiming = (EventTiming)this.events.get(paramString);
    if (localEventTiming != null)
    {
      ArrayList localArrayList = new ArrayList();
      localArrayList.add(String.valueOf(localEventTiming.getEventId()));
      this.store.deleteEvents(localArrayList);
    }
  }
}
