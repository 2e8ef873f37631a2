package com.torderel.openplatform.emv;

import java.io.Serializable;

public class TagRecord
  implements Serializable
{
  private static final long serialVersionUID = -7060210544600464481L;
  private String extra;
  private String tag;
  private String value;

  public TagRecord(String paramString1, String paramString2, String paramString3)
  {
    this.tag = paramString1;
    this.value = paramString2;
    this.extra = paramString3;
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

  public void setTag(String paramString)
  {
    this.tag = paramString;
  }

  public void setValue(String paramString)
  {
    this.value = paramString;
  }
}
