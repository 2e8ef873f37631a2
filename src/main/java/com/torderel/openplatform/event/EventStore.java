/*
 * Persistence contract used by EventReporter, where insert returns the id that later updates and
 * deletes use.
 */
package com.torderel.openplatform.event;

import java.util.ArrayList;

public abstract interface EventStore
{
  public abstract int deleteEvents(ArrayList<String> eventIds);

  public abstract long insertEvent(String eventName, String params);

  public abstract int updateEvent(long eventId, String params);
}
