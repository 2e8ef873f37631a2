/*
 * Plain Serializable holder of four string values, with accessors that store and return them
 * unchanged and perform no validation.
 */
package com.torderel.openplatform.model;

import java.io.Serializable;

public class DcDataModel implements Serializable {

    /**
     * Fixing serialVersionUID at 1 keeps earlier serialized forms readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String dcData;
    private String orderSerial;
    private String terminalNo;
    private String userId;

    public String getDcData() {
        return this.dcData;
    }

    public String getOrderSerial() {
        return this.orderSerial;
    }

    public String getTerminalNo() {
        return this.terminalNo;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setDcData(String dcData) {
        this.dcData = dcData;
    }

    public void setOrderSerial(String orderSerial) {
        this.orderSerial = orderSerial;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
