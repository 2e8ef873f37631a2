/*
 * Serializable holder for one tag with its value and an extra string. The tag and value can be
 * changed after construction, but the extra is set only through the constructor.
 */
package com.torderel.openplatform.emv;

import java.io.Serializable;

public class TagRecord
  implements Serializable
{
  private static final long serialVersionUID = -7060210544600464481L;
  private String extra;
  private String tag;
  private String value;

  public TagRecord(String tag, String value, String extra)
  {
    this.tag = tag;
    this.value = value;
    this.extra = extra;
  }

  public String getExtra()
  {
    return this.extra;
  }

  public String getTag()
  {
    return this.tag;
  }

  public String getValue()
  {
    return this.value;
  }

  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public void setValue(String value)
  {
    this.value = value;
  }
}
