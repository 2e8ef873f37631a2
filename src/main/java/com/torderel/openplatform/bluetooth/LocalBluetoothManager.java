/*
 * Lazily builds one shared manager around the local Bluetooth adapter. It creates a cached-device
 * manager and an event manager that is given both the adapter and that device manager; the getters
 * hand out these same three objects.
 */
package com.torderel.openplatform.bluetooth;

/**
 * 本地蓝牙的入口：适配器、已发现设备和蓝牙事件
 */
public class LocalBluetoothManager
{
  private static LocalBluetoothManager sInstance;
  private final LocalBluetoothAdapter mLocalAdapter;
  private final CachedBluetoothDeviceManager mCachedDeviceManager;
  private final BluetoothEventManager mEventManager;

  private LocalBluetoothManager(LocalBluetoothAdapter paramLocalBluetoothAdapter)
  {
    this.mLocalAdapter = paramLocalBluetoothAdapter;
    this.mCachedDeviceManager = new CachedBluetoothDeviceManager();
    this.mEventManager = new BluetoothEventManager(this.mLocalAdapter, this.mCachedDeviceManager);
  }

  /** 手机不支持蓝牙时返回null */
  public static synchronized LocalBluetoothManager getInstance()
  {
    if (sInstance == null)
    {
      LocalBluetoothAdapter localLocalBluetoothAdapter = LocalBluetoothAdapter.getInstance();
      // sInstance stays null here, so each later call asks for the adapter again instead of
      // caching its absence.
      if (localLocalBluetoothAdapter == null)
        return null;
      sInstance = new LocalBluetoothManager(localLocalBluetoothAdapter);
    }
    return sInstance;
  }

  public LocalBluetoothAdapter getBluetoothAdapter()
  {
    return this.mLocalAdapter;
  }

  public BluetoothEventManager getBluetoothEventManager()
  {
    return this.mEventManager;
  }

  public CachedBluetoothDeviceManager getCachedDeviceManager()
  {
    return this.mCachedDeviceManager;
  }
}
