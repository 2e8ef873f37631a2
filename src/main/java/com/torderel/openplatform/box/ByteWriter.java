/*
 * A sink that takes raw bytes; RetryingBoxWriter sends each first write and each resend through
 * it.
 */
package com.torderel.openplatform.box;

public abstract interface ByteWriter
{
  public abstract void writeBytes(byte[] paramArrayOfByte);
}
