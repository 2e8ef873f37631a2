/*
 * Response model for a pre-trade call, adding a note, an order number, a random number, a list of
 * settlement modes and an integer status to the fields inherited from BaseResponse.
 */
package com.torderel.openplatform.network.model;

import java.util.ArrayList;

public class PreTradeResponse extends BaseResponse {

  private String noteInfo;
  /**
   * 订单号
   */
  private String orderNo;

  private String randomNum;

  /**
   * The getter hands back this same list rather than a copy, so edits through it change this
   * response; it stays null until set.
   */
  private ArrayList<SettleMode> settleModeList;

  /**
   * A primitive int, so it reads 0 until a value is set.
   */
  private int tzeroStatus;

  public String getNoteInfo () {
    return noteInfo;
  }

  public String getOrderNo () {
    return orderNo;
  }

  public String getRandomNum () {
    return randomNum;
  }

  public ArrayList<SettleMode> getSettleModeList () {
    return settleModeList;
  }

  public int getTzeroStatus () {
    return tzeroStatus;
  }

  public void setNoteInfo (String noteInfo) {
    this.noteInfo = noteInfo;
  }

  public void setOrderNo (String orderNo) {
    this.orderNo = orderNo;
  }

  public void setRandomNum (String randomNum) {
    this.randomNum = randomNum;
  }

  public void setSettleModeList (ArrayList<SettleMode> settleModeList) {
    this.settleModeList = settleModeList;
  }

  public void setTzeroStatus (int tzeroStatus) {
    this.tzeroStatus = tzeroStatus;
  }
}
