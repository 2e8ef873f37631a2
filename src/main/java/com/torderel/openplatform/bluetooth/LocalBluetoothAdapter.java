/*
 * Thin wrapper over the system default Bluetooth adapter that forwards enable, disable, discovery
 * and bonded-device calls. Callers null-check getInstance once instead of checking before each
 * call.
 */
package com.torderel.openplatform.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.Set;

/**
 * 对 BluetoothAdapter 的封装
 */
public class LocalBluetoothAdapter
{
  private final BluetoothAdapter mAdapter;

  private LocalBluetoothAdapter(BluetoothAdapter paramBluetoothAdapter)
  {
    this.mAdapter = paramBluetoothAdapter;
  }

  /**
   * Returns null instead of a wrapper when getDefaultAdapter reports no Bluetooth hardware, so
   * every method below can use mAdapter without a check.
   */
  static LocalBluetoothAdapter getInstance()
  {
    BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    if (localBluetoothAdapter == null)
      return null;
    return new LocalBluetoothAdapter(localBluetoothAdapter);
  }

  public boolean isEnabled()
  {
    return this.mAdapter.isEnabled();
  }

  public boolean enable()
  {
    return this.mAdapter.enable();
  }

  public boolean disable()
  {
    return this.mAdapter.disable();
  }

  public boolean isDiscovering()
  {
    return this.mAdapter.isDiscovering();
  }

  /** 未在扫描时开始扫描（AOSP设置中的force参数只用于跳过扫描间隔检查） */
  public void startScanning(boolean paramBoolean)
  {
    // Checking first keeps a running discovery from being restarted. The boolean argument is not
    // read.
    if (!this.mAdapter.isDiscovering())
      this.mAdapter.startDiscovery();
  }

  public void stopScanning()
  {
    if (this.mAdapter.isDiscovering())
      this.mAdapter.cancelDiscovery();
  }

  public Set<BluetoothDevice> getBondedDevices()
  {
    return this.mAdapter.getBondedDevices();
  }
}
