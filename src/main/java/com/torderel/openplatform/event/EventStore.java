package com.torderel.openplatform.event;

import java.util.ArrayList;

public abstract interface EventStore
{
  public abstract int deleteEvents(ArrayList<String> paramArrayList);

  public abstract long insertEvent(String paramString1, String paramString2);

  public abstract int updateEvent(long paramLong, String paramString);
}
