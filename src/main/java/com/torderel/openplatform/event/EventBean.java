/*
 * Base class that builds an event's map form by reflection over the concrete subclass's own
 * fields, so a subclass only declares fields and an event name.
 */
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
    // getDeclaredFields covers only the runtime class itself, not inherited fields, and it
    // includes any static fields the subclass declares.
    Field[] fields = getClass().getDeclaredFields();
    HashMap map = new HashMap();
    int i = fields.length;
    for (int j = 0; ; j++)
    {
      if (j >= i)
        return map;
      Field field = fields[j];
      // This lets the reflective get below read private fields.
      field.setAccessible(true);
      String name = field.getName();
      Object value = null;
      try
      {
        Object fieldValue = field.get(this);
        if ((fieldValue instanceof String))
        {
          value = fieldValue;
        }
        else if ((fieldValue instanceof Boolean))
        {
          value = String.valueOf(fieldValue);
        }
        else
        {
          System.out.print(" value maybe not supported,please use String or Boolean dataType");
          // Any other value, null included, becomes String.valueOf text, so an unset field maps to
          // "null".
          value = String.valueOf(fieldValue);
        }
      }
      catch (IllegalAccessException e)
      {
        e.printStackTrace();
        // A field that cannot be read is stored as an empty string.
        value = "";
      }
      while (true)
      {
        map.put(name, value);
        break;
      }
    }
  }
}
