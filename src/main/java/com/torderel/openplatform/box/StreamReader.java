package com.torderel.openplatform.box;

import java.io.InputStream;

/**
 * InputStream reader
 */
public interface StreamReader {

	/**
	 *  read data from inputStream
	 */
	int read(InputStream inputStream, int limitation);
	
	/**
	 * close the reader
	 */
	void close();
}
