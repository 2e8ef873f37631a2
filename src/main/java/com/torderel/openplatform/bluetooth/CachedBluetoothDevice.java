/*
 * Holds a found BluetoothDevice together with the name, signal strength and class reported for it.
 * The name starts as the device's own and is replaced only by values that are not null.
 */
package com.torderel.openplatform.bluetooth;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的一个蓝牙设备及其广播信息
 */
public class CachedBluetoothDevice
{
  private final BluetoothDevice mDevice;
  private String mName;
  /**
   * Stays zero until setRssi is called.
   */
  private short mRssi;
  /**
   * Stays null until setBtClass is called.
   */
  private BluetoothClass mBtClass;

  public CachedBluetoothDevice(BluetoothDevice paramBluetoothDevice)
  {
    this.mDevice = paramBluetoothDevice;
    this.mName = paramBluetoothDevice.getName();
  }

  public BluetoothDevice getDevice()
  {
    return this.mDevice;
  }

  public String getName()
  {
    return this.mName;
  }

  /** 扫描广播中的名称；为空时保留设备原有名称 */
  public void setName(String paramString)
  {
    if (paramString != null)
      this.mName = paramString;
  }

  public void setRssi(short paramShort)
  {
    this.mRssi = paramShort;
  }

  public void setBtClass(BluetoothClass paramBluetoothClass)
  {
    this.mBtClass = paramBluetoothClass;
  }
}
