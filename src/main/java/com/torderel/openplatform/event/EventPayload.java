/*
 * Contract for an event that EventReporter records by its name and its string map.
 */
package com.torderel.openplatform.event;

import java.util.Map;

public abstract interface EventPayload
{
  public abstract String getEventName();

  public abstract Map<String, String> toMap();
}
