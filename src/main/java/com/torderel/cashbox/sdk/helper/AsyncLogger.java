/*
 * Both logging methods have empty bodies, so every message passed is discarded.
 */
package com.torderel.cashbox.sdk.helper;

import java.util.concurrent.ExecutorService;

public class AsyncLogger {
	private static ExecutorService  executor = null;
	
	public static void logInfo(String info) {
	}
	
	
	public static void logError(String info) {
	}

}
