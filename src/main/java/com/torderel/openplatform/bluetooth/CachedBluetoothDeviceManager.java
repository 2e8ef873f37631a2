/*
 * Keeps an in-memory list of wrapped Bluetooth devices. It looks entries up by the platform device
 * object or by a case-insensitive name match. Lookups and adds share the instance lock, so a scan
 * callback adding devices cannot race a lookup that is iterating the list.
 */
package com.torderel.openplatform.bluetooth;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * 扫描到的蓝牙设备列表
 */
public class CachedBluetoothDeviceManager
{
  /**
   * Kept in insertion order. Nothing here removes entries or rejects duplicates, so adding the
   * same device twice leaves two entries and a lookup returns the first.
   */
  private final ArrayList<CachedBluetoothDevice> mCachedDevices = new ArrayList<CachedBluetoothDevice>();

  public synchronized CachedBluetoothDevice findDevice(BluetoothDevice paramBluetoothDevice)
  {
    for (CachedBluetoothDevice localCachedBluetoothDevice : this.mCachedDevices)
      if (localCachedBluetoothDevice.getDevice().equals(paramBluetoothDevice))
        return localCachedBluetoothDevice;
    return null;
  }

  /** 查找蓝牙名称为该SN的盒子 */
  public synchronized CachedBluetoothDevice findDeviceBySn(String paramString)
  {
    for (CachedBluetoothDevice localCachedBluetoothDevice : this.mCachedDevices)
      if (localCachedBluetoothDevice.getName() != null && localCachedBluetoothDevice.getName().equalsIgnoreCase(paramString))
        return localCachedBluetoothDevice;
    return null;
  }

  public void addDevice(BluetoothDevice paramBluetoothDevice)
  {
    addDevice(new CachedBluetoothDevice(paramBluetoothDevice));
  }

  public synchronized void addDevice(CachedBluetoothDevice paramCachedBluetoothDevice)
  {
    this.mCachedDevices.add(paramCachedBluetoothDevice);
  }
}
