/*
 * Response model whose payload is an array of per-order result records, each holding an order
 * serial, response code and message, terminal number and user id.
 */
package com.torderel.openplatform.network.model;

public class TransactionCertificateResponse extends BaseResponse {

  /**
   * Java's C-style array syntax, the same as declaring TransactionCertificate[] data; the setter
   * stores the given array and the getter returns that same array, so it is null until set.
   */
  private TransactionCertificate data[];

  public TransactionCertificate[] getData() {
    return data;
  }
  
  public void setData(TransactionCertificate[] data) {
    this.data = data;
  }

  /**
   * A non-static inner class, so each instance is tied to an enclosing
   * TransactionCertificateResponse and cannot be created without one.
   */
  public class TransactionCertificate {

    private String orderSerial;
    private String respCode;
    private String respMsg;
    private String terminalNo;
    private String userId;

    public String getOrderSerial () {
      return orderSerial;
    }

    public String getRespCode () {
      return respCode;
    }

    public String getRespMsg () {
      return respMsg;
    }

    public String getTerminalNo () {
      return terminalNo;
    }

    public String getUserId () {
      return userId;
    }

    public void setOrderSerial (String orderSerial) {
      this.orderSerial = orderSerial;
    }

    public void setRespCode (String respCode) {
      this.respCode = respCode;
    }

    public void setRespMsg (String respMsg) {
      this.respMsg = respMsg;
    }

    public void setTerminalNo (String terminalNo) {
      this.terminalNo = terminalNo;
    }

    public void setUserId (String userId) {
      this.userId = userId;
    }

  }
}
