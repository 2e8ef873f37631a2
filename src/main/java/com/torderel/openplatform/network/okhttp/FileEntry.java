/*
 * Immutable holder for one upload part: the source stream, the file name and content type to send,
 * and its declared byte length.
 */
package com.torderel.openplatform.network.okhttp;

import com.torderel.openplatform.util.ContentType;

import java.io.InputStream;

/**
 * 待上传的文件 (流, 文件名, 类型, 长度)
 */
class FileEntry {
  final InputStream stream;
  final String fileName;
  final ContentType type;
  final long length;

  FileEntry(InputStream stream, String fileName, ContentType type, long length) {
    this.stream = stream;
    this.fileName = fileName;
    this.type = type;
    this.length = length;
  }

  String getFileName() {
    return fileName;
  }
}
