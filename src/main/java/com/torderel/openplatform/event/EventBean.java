package com.torderel.openplatform.event;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public abstract class EventBean
  implements EventPayload , Serializable
{
  private static final long serialVersionUID = 1L;

  // Turns the subclass's declared fields into a field name -> string value map
  public final Map<String, String> toMap()
  {
    Field[] arrayOfField = getClass().getDeclaredFields();
    HashMap localHashMap = new HashMap();
    int i = arrayOfField.length;
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return localHashMap;
      Field localField = arrayOfField[j];
      localField.setAccessible(true);
      String str1 = localField.getName();
      Object localObject = null;
      try
      {
        Object localObject3 = localField.get(this);
        if ((localObject3 instanceof String))
        {
          String str2 = (String)localObject3;
          localObject = str2;
        }
        else if ((localObject3 instanceof Boolean))
        {
          String str = String.valueOf(localObject3);
          localObject = str;
        }
        else
        {
          System.out.print(" value maybe not supported,please use String or Boolean dataType");
          localObject = String.valueOf(localObject3);
        }
      }
      catch (IllegalAccessException localIllegalAccessException)
      {
        localIllegalAccessException.printStackTrace();
        localObject = "";
      }
      while (true)
      {
        localHashMap.put(str1, localObject);
        break;
      }
    }
  }
}
