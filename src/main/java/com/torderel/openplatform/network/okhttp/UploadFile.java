/*
 * Holder for one upload's input stream, file name and length, set once in the constructor and read
 * through getters.
 */
package com.torderel.openplatform.network.okhttp;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 上传文件实体类
 */
public class UploadFile implements Serializable{
  private static final long serialVersionUID = 1L;
  /**
   * 读取流
   */
  private InputStream stream;
  /**
   * 文件名
   */
  private String fileName;

  /**
   * Passed in by the caller and not checked against the stream.
   */
  private long length;

  public UploadFile(InputStream stream, String fileName, long length) {
    this.stream = stream;
    this.fileName = fileName;
    this.length = length;
  }

  public InputStream getStream() {
    return stream;
  }

  public String getFileName() {
    return fileName;
  }

  public long getLength() {
    return length;
  }
}
