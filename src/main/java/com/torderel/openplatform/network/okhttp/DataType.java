/*
 * Kinds of request payload; DefaultHttpHelper treats BODY specially and the rest alike.
 */
package com.torderel.openplatform.network.okhttp;

public enum DataType {
  BODY,

  FORM,

  MULTIPAR
}
