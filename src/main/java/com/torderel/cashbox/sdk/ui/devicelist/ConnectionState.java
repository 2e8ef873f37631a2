package com.torderel.cashbox.sdk.ui.devicelist;

/**
 * Connection states of a listed device. Only NOT_FOUND versus any other state affects list order.
 */
public enum ConnectionState {
	NOT_FOUND, // 未搜索到
	FOUNDED, // 已搜索到
	CONNECTING, // 连接中
	CONNECT_OK // 已连接
}
