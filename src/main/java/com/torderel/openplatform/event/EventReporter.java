/*
 * Keeps one in-memory EventTiming per event name and mirrors it to an EventStore. The first record
 * of a name inserts a row and keeps its id. Later records and timings update that row with merged
 * params plus a timeList. Every static entry point works on the static instance and does nothing,
 * or only logs, when that instance is null. flushEvent deletes the stored row and forgets the
 * name, while discardEvent only forgets the name, so the next record for that name starts a new
 * row.
 */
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

  public static synchronized void discardEvent(String eventName)
  {
    if ((instance != null) && (instance.events.containsKey(eventName)))
      instance.events.remove(eventName);
  }

  public static synchronized void flushEvent(String eventName)
  {
    if ((instance != null) && (instance.events.containsKey(eventName)))
    {
      instance.deleteStoredEvent(eventName);
      // 存储的记录已删除,内存中的事件也一并去掉,下次记录时重新插入
      instance.events.remove(eventName);
    }
  }

  /**
   * 记录事件数据到存储
   */
  @Deprecated
  public static synchronized void recordEvent(String eventName, Map<String, String> params)
  {
    if (instance != null)
      try
      {
        synchronized (instance)
        {
          if (!instance.events.containsKey(eventName))
          {
            /***
             * 第一次调用接口走这个
             */
            JSONObject json = new JSONObject(params);
            // The id returned by the store is kept in the EventTiming and used for every later
            // update and delete of this event.
            long eventId = instance.store.insertEvent(eventName, json.toString());
            EventTiming timing = new EventTiming();
            timing.setParams(json);
            timing.setEventName(eventName);
            timing.setEventId(eventId);
            instance.events.put(eventName, timing);
            Log.d("eventId:" + eventId);
          }
          else
          {
            /***
             * 第二次调用接口走这个
             */
            EventTiming timing = instance.events.get(eventName);
            JSONObject json = timing.getParams();
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
            while (true)
            {
                if (!iterator.hasNext())
                    break;
                Map.Entry<String, String> entry = iterator.next();
                // New params overwrite keys of the same name in the kept JSON, and earlier keys
                // absent from this call remain.
                json.put(entry.getKey(), entry.getValue());
            }
            // timeList is rebuilt from the timing map on each write and replaces the previous one.
            JSONObject timeList = new JSONObject(timing.getLastTimes());

            try
            {
                json.put("timeList", timeList);
            }
            catch (JSONException e)
            {
              e.printStackTrace();
            }
            instance.store.updateEvent(timing.getEventId(), json.toString());
          }
        }
      }
      catch (Exception e)
      {
        // Store and JSON failures are printed and swallowed, so the caller is not told whether the
        // record was written.
        e.printStackTrace();
      }
    else
      Log.e("should be initial");
  }

  public static synchronized void recordEvent(EventPayload payload)
  {
    try
    {
      // Exceptions thrown while building the name or map are swallowed the same way.
      recordEvent(payload.getEventName(), payload.toMap());
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * The first call for a method stores a start timestamp and returns false. The next call stores
   * the elapsed milliseconds, writes them to the row and returns true. An unknown event name is
   * first recorded with empty params so that a row exists to update.
   */
  public static synchronized boolean recordTiming(String eventName, String method)
  {
    Log.v("timing,dataType=" + eventName + ",method=" + method);
    if (instance != null)
    {
      synchronized (instance)
      {
        if (!instance.events.containsKey(eventName))
            recordEvent(eventName, new LinkedHashMap());
        EventTiming timing = instance.events.get(eventName);
        long elapsed = timing.recordElapsed(method);
        if (elapsed != -1L)
        {
          JSONObject json = timing.getParams();
          JSONObject timeList = new JSONObject(timing.getLastTimes());
            try
            {
                json.put("timeList", timeList);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            instance.store.updateEvent(timing.getEventId(), json.toString());
            return true;
        }
      }
    }
    return false;
  }

  private void deleteStoredEvent(String eventName)
  {
    EventTiming timing = this.events.get(eventName);
    if (timing != null)
    {
      ArrayList eventIds = new ArrayList();
      // The id is wrapped in a list because the store deletes by a list of string ids.
      eventIds.add(String.valueOf(timing.getEventId()));
      this.store.deleteEvents(eventIds);
    }
  }
}
