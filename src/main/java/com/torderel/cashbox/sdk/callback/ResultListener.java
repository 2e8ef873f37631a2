/*
 * Two-outcome callback; the shown handler reports box registration results through it.
 */
package com.torderel.cashbox.sdk.callback;

public interface ResultListener {
	public void onSucceeded();
	public void onFailed();
}
