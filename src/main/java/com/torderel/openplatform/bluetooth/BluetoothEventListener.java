/*
 * Callback contract through which BluetoothEventManager reports adapter, scanning and device
 * events to its registered listeners.
 */
package com.torderel.openplatform.bluetooth;

public abstract interface BluetoothEventListener
{
  public abstract void onBluetoothStateChanged(int paramInt);

  public abstract void onDeviceAdded(CachedBluetoothDevice paramCachedBluetoothDevice);

  /**
   * The int is the bond-state extra from the broadcast, or BluetoothDevice.ERROR when that extra
   * is missing.
   */
  public abstract void onDeviceBondStateChanged(CachedBluetoothDevice paramCachedBluetoothDevice, int paramInt);

  public abstract void onDeviceDeleted(CachedBluetoothDevice paramCachedBluetoothDevice);

  public abstract void onScanningStateChanged(boolean paramBoolean);
}
