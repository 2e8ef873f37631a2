/*
 * Event payload named workkey_event whose key id, value and check fields become the reported map
 * through EventBean's reflection, with unset fields appearing as "null".
 */
package com.torderel.openplatform.event.model;

import com.torderel.openplatform.event.EventBean;

public class WorkKeyEvent extends EventBean
{

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public String getEventName()
    {
      return "workkey_event";
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    private String keyId;

    private String keyValue;



    public void setKeyCheck(String keyCheck) {
        this.keyCheck = keyCheck;
    }

    private String keyCheck;


}
