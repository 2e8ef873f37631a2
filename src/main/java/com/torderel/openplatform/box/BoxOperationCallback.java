/*
 * Three outcomes of an operation: success, a status code with a message, or failure with a code
 * and a message.
 */
package com.torderel.openplatform.box;

public abstract interface BoxOperationCallback
{
  public abstract void onSuccess();

  public abstract void onStatus(int retCode, String retMsg);

  public abstract void onFailure(int errorCode, String errorMessage);
}
