/*
 * Proxies every BoxApi call to a DeviceBox that is installed later through setBox, and getInstance
 * hands out one lazily created shared instance. Until a box is installed, control calls do nothing
 * and status queries answer null or false. Extras are collected in a placeholder TradingData,
 * which getExtras and getTradingData return in the meantime. setBox moves the collected additional
 * parameters into the real box's trading data and drops the placeholder. After that, every call
 * goes straight to the delegate.
 */
package com.torderel.openplatform.box;

import android.graphics.Bitmap;

import com.torderel.openplatform.model.TradingData;
import com.torderel.openplatform.util.Log;

import java.util.Map;

/**
 * torderel box API 代理
 *
 */
public class  DelegateBox implements BoxApi {
	private static DelegateBox instance;
	private BoxApi delegate;
	/**
	 * Non-null exactly while no delegate is set. setBox nulls it, and delegate can never go back
	 * to null, so the branches that read pendingData are only reached before setBox.
	 */
	private TradingData pendingData = new TradingData(); 
	
	private DelegateBox(){
	}
	
	public static DelegateBox getInstance(){
		if(instance == null){
			instance = new DelegateBox();
		}
		return instance;
	}
	
	@Override
	public void setSignature(Bitmap bitmap) {
		if(delegate != null){
			delegate.setSignature(bitmap);
		}
	}

	@Override
	public void setListener(BoxCallbackListener listener) {
		if(delegate != null){
			delegate.setListener(listener);
		}else{
			Log.e("iboxpaybox not initial");
		}
	}

	@Override
	public void addCallback(BoxResultCallback cb) {
		if(delegate != null){
			delegate.addCallback(cb);
		}
	}
	
	/**
	 * Throws IllegalArgumentException on null. On a later call pendingData is already null, so
	 * only the delegate is swapped and nothing is transferred.
	 */
	public synchronized void setBox(DeviceBox box) {
		if(box == null){
			throw new IllegalArgumentException("couldn't create torderelBox use a null parameter");
		}
		
		this.delegate = box;
		
		// The buffered additional parameters are copied into the new box's TradingData before the
		// placeholder is reset and dropped, so extras set before the box existed are not lost.
		if (pendingData != null) {
			delegate.getTradingData().addAddtionalTradingParams(pendingData.getAdditionalTradingParams());
			pendingData.resetTrading();
			pendingData = null;
		}
	}
	
	@Override
	public void setExtras(Map<String, String> map) {
		if(delegate != null){
			delegate.setExtras(map);
		} else {
			// With no box yet, the map is buffered here and handed over when setBox runs.
			pendingData.addAddtionalTradingParams(map);
		}
	}
	
	@Override
	public String getSerial() {
		return (delegate != null) ? delegate.getSerial() : null;
	}

	@Override
	public void removeCallback(BoxResultCallback cb) {
		if(delegate != null){
			delegate.removeCallback(cb);
		}
	}

	@Override
	public void startTrade() {
		if(delegate != null){
			delegate.startTrade();
		}
	}
	
	@Override
	public void startSwipe() {
		if(delegate != null){
			delegate.startSwipe();
		}
	}
	
	@Override
	public void startPinEntry() {
		if(delegate != null){
			delegate.startPinEntry();
		}
	}

	@Override
	public void finishTrade() {
		if(delegate != null){
			delegate.finishTrade();
		}else{
			// Without a box, finishing a trade only clears the buffered trading state.
			pendingData.resetTrading();
		}
	}

	@Override
	public void cancelTrading() {
		if(delegate != null){
			delegate.cancelTrading();
		}
	}

	@Override
	public Map<String, String> getExtras() {
		if(delegate != null){
			return delegate.getExtras();
		}else{
			Log.d("get DelegateBoxTradingData!!!!!");
			// Before setBox this answers from the placeholder, so callers see the extras buffered
			// so far.
			return pendingData.getTradingParams();
		}
	}

	@Override
	public TradingData getTradingData() {
		if(delegate != null){
			return delegate.getTradingData();
		}else{
			Log.d("get DelegateBoxTradingData!!!!!");
			return pendingData;
		}
	}

	@Override
	public BoxStatus getBoxStatus() {
		return (delegate != null) ? delegate.getBoxStatus() : null;
	}

	@Override
	public boolean isReady() {
		return (delegate != null) && delegate.isReady();
	}
	
	@Override
	public boolean isRunning(){
		return (delegate != null) && delegate.isRunning();
	}

	@Override
	public boolean needsPlainPassword() {
		return (delegate != null) && delegate.needsPlainPassword();
	}

	@Override
	public void release() {
		if(delegate != null){
			delegate.release();
		}
	}
	
	public BoxApi getBox(){
		return delegate;
	}
}
