/*
 * Routes Android Bluetooth broadcasts to per-action handlers and fans the resulting events out to
 * registered BluetoothEventListener callbacks. The constructor passes each action to addHandler,
 * which fills both the action-to-handler map and the intent filter, and then registers one
 * receiver with that filter. The receiver looks up the handler by action and hands it the device
 * extra. The found-device and paired-device paths keep only devices whose name passes the box
 * check, cache them in the shared device manager and notify listeners, while bond changes are
 * forwarded only for devices already cached. Every dispatch loop holds the mCallbacks lock, the
 * same lock used by registration and removal.
 */
package com.torderel.openplatform.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BluetoothEventManager
{
  /**
   * This single receiver serves every registered action, and an action with no handler is ignored.
   * The device extra is read for every broadcast and is null for adapter-wide broadcasts such as a
   * state change.
   */
  private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
  {
    public void onReceive(Context paramContext, Intent paramIntent)
    {
      String action = paramIntent.getAction();
      BluetoothDevice localBluetoothDevice = (BluetoothDevice)paramIntent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
      BluetoothEventManager.EventHandler localEventHandler = BluetoothEventManager.this.mHandlerMap.get(action);
      if (localEventHandler != null)
        localEventHandler.onReceive(paramContext, paramIntent, localBluetoothDevice);
    }
  };
  /**
   * This list is also the lock object for registration and for every dispatch loop. It is
   * package-visible so the nested handlers can iterate it.
   */
  final ArrayList<BluetoothEventListener> mCallbacks = new ArrayList();
  private Context mContext;
  /**
   * Shared cache of box devices, where the handlers look devices up and add them.
   */
  final CachedBluetoothDeviceManager mDeviceManager;
  private final LocalBluetoothAdapter mLocalAdapter;
  private final IntentFilter mAdapterIntentFilter;
  /**
   * Maps an action string to its handler. It is filled only through addHandler, so it holds the
   * same actions as mAdapterIntentFilter.
   */
  final Map<String, EventHandler> mHandlerMap;

  BluetoothEventManager(LocalBluetoothAdapter paramLocalBluetoothAdapter, CachedBluetoothDeviceManager paramCachedBluetoothDeviceManager)
  {
    Log.v("BluetoothEventManager instance.");
      // The context comes from the box session singleton, so that session must be set up before
      // this manager is built; it is used to register the receiver.
      this.mContext= BoxSessionManager.getInstance().getContext();
    this.mLocalAdapter = paramLocalBluetoothAdapter;
    this.mDeviceManager = paramCachedBluetoothDeviceManager;
      /***
       * 监听蓝牙过滤器
       */
    this.mAdapterIntentFilter = new IntentFilter();
    this.mHandlerMap = new HashMap();
      /***
       * 不同状态的蓝牙对外广播状态
       */
    addHandler("android.bluetooth.adapter.action.STATE_CHANGED", new AdapterStateChangedHandler(this));
    addHandler("android.bluetooth.adapter.action.DISCOVERY_STARTED", new ScanningStateChangedHandler(this, true));
    addHandler("android.bluetooth.adapter.action.DISCOVERY_FINISHED", new ScanningStateChangedHandler(this, false));
    addHandler("android.bluetooth.device.action.FOUND", new DeviceFoundHandler(this));
    addHandler("android.bluetooth.device.action.UUID", new ServiceUUIDFoundHandler(this));
    addHandler("android.bluetooth.device.action.BOND_STATE_CHANGED", new BondStateChangedHandler(this));
    // The pairing-request handler only logs the event and does not answer the request.
    addHandler("android.bluetooth.device.action.PAIRING_REQUEST", new PairingCancelHandler(this));
      // This runs after all the addHandler calls, so the filter already holds every action when
      // the receiver is registered.
      this.mContext.registerReceiver(this.mBroadcastReceiver, this.mAdapterIntentFilter);
  }

  /**
   * Name filter shared by readPairedDevices and the found and UUID handlers; devices whose name
   * fails it are skipped.
   */
  final boolean isBoxSn(String paramString)
  {
    return CashBoxUtils.isBoxUDID(paramString);
  }

  /**
   * A second handler for the same action replaces the first one in the map.
   */
  public void addHandler(String paramString, EventHandler paramEventHandler)
  {
    this.mHandlerMap.put(paramString, paramEventHandler);
    this.mAdapterIntentFilter.addAction(paramString);
  }

  /**
   * Calls onDeviceAdded on each listener in registration order while holding the mCallbacks lock.
   * A listener must not register or unregister from inside the callback, because the iterator
   * would then throw ConcurrentModificationException.
   */
  final void dispatchDeviceAdded(CachedBluetoothDevice paramCachedBluetoothDevice)
  {
    synchronized (this.mCallbacks)
    {
      Iterator localIterator = this.mCallbacks.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
          return;
        BluetoothEventListener localBluetoothEventListener = (BluetoothEventListener)localIterator.next();
        localBluetoothEventListener.onDeviceAdded(paramCachedBluetoothDevice);
      }
    }
  }

  /**
   * Walks the adapter's bonded devices. For each box-named device not yet cached, it adds the
   * device and announces it to listeners. It returns true when at least one device was newly
   * added, and false when none was or the bonded set is null. Devices already cached are not
   * announced again.
   */
  public boolean readPairedDevices()
  {
    Set localSet = this.mLocalAdapter.getBondedDevices();
    boolean bool1 = false;
    if (localSet != null)
    {
      Iterator localIterator = localSet.iterator();
      while (true)
      {
        if (!localIterator.hasNext())
          return bool1;
        BluetoothDevice localBluetoothDevice = (BluetoothDevice)localIterator.next();
        if (!isBoxSn(localBluetoothDevice.getName()))
          continue;
        CachedBluetoothDevice localCachedBluetoothDevice1 = this.mDeviceManager.findDevice(localBluetoothDevice);
        if (localCachedBluetoothDevice1 == null)
        {
          // addDevice takes the raw BluetoothDevice here, so the cached wrapper is fetched back
          // with a second findDevice before dispatch.
          this.mDeviceManager.addDevice(localBluetoothDevice);
          CachedBluetoothDevice localCachedBluetoothDevice2 = this.mDeviceManager.findDevice(localBluetoothDevice);
          if (localCachedBluetoothDevice2 != null)
          {
            Log.d("dispatch already paired Device");
            dispatchDeviceAdded(localCachedBluetoothDevice2);
            bool1 = true;
          }
        }
      }
    }
      // This line runs only when the bonded set is null; a non-null set always returns from inside
      // the loop.
      return false;

  }

  /**
   * Duplicates are ignored, so a listener is notified once per event however often it registers.
   */
  public void registerCallback(BluetoothEventListener paramBluetoothEventListener)
  {
    synchronized (this.mCallbacks)
    {
      if (!this.mCallbacks.contains(paramBluetoothEventListener))
        this.mCallbacks.add(paramBluetoothEventListener);
      return;
    }
  }

  /**
   * Removing a listener that is not registered has no effect.
   */
  public void unRegisterCallback(BluetoothEventListener paramBluetoothEventListener)
  {
    synchronized (this.mCallbacks)
    {
      this.mCallbacks.remove(paramBluetoothEventListener);
      return;
    }
  }

  static class AdapterStateChangedHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;

    AdapterStateChangedHandler(BluetoothEventManager paramBluetoothEventManager)
    {
      this.manager = paramBluetoothEventManager;
    }

    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      // A missing state extra yields BluetoothAdapter.ERROR, which is passed to listeners like any
      // other state.
      int state = paramIntent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.ERROR);
      Log.d("AdapterSateChangedHandler: state = " + state + ", device = " + paramBluetoothDevice);
      synchronized (this.manager.mCallbacks)
      {
        Iterator localIterator = this.manager.mCallbacks.iterator();
        while (true)
        {
          if (!localIterator.hasNext())
            return;
          BluetoothEventListener localBluetoothEventListener = (BluetoothEventListener)localIterator.next();
          localBluetoothEventListener.onBluetoothStateChanged(state);
        }
      }
    }
  }

  /**
   * Per-action handler. The device argument is the EXTRA_DEVICE parcelable from the broadcast and
   * may be null.
   */
  static abstract interface EventHandler
  {
    public abstract void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice);
  }

  static class BondStateChangedHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;

    BondStateChangedHandler(BluetoothEventManager paramBluetoothEventManager)
    {
      this.manager = paramBluetoothEventManager;
    }

    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      // Bond broadcasts that carry no device extra are dropped before any lookup.
      if (paramBluetoothDevice == null)
      {
        Log.d("BluetoothDevice is nulll");
        return;
      }
      int bondState = paramIntent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", BluetoothDevice.ERROR);
      Log.d("Bonding State Changed, : " + paramBluetoothDevice.getName() + ": " + bondState);
      CachedBluetoothDevice localCachedBluetoothDevice = this.manager.mDeviceManager.findDevice(paramBluetoothDevice);
      // Only devices already in the cache reach listeners, so bonding of an uncached device is not
      // reported.
      if (localCachedBluetoothDevice == null)
        return;
      synchronized (this.manager.mCallbacks)
      {
        Iterator localIterator = this.manager.mCallbacks.iterator();
        while (true)
        {
          if (!localIterator.hasNext())
            return;
          BluetoothEventListener localBluetoothEventListener = (BluetoothEventListener)localIterator.next();
          localBluetoothEventListener.onDeviceBondStateChanged(localCachedBluetoothDevice, bondState);
        }
      }
    }
  }

  static class DeviceFoundHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;

    DeviceFoundHandler(BluetoothEventManager paramBluetoothEventManager)
    {
      this.manager = paramBluetoothEventManager;
    }

    @TargetApi(15)
    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      // The box check uses the device's own getName(), while a new cached wrapper is named from
      // the NAME extra. RSSI defaults to Short.MIN_VALUE and the class to null when those extras
      // are missing.
      Log.d("DeviceFound, name = " + paramBluetoothDevice.getName() + "; device = " + paramBluetoothDevice);
      short rssi = paramIntent.getShortExtra("android.bluetooth.device.extra.RSSI", Short.MIN_VALUE);
      BluetoothClass localBluetoothClass = (BluetoothClass)paramIntent.getParcelableExtra("android.bluetooth.device.extra.CLASS");
      String name = paramIntent.getStringExtra("android.bluetooth.device.extra.NAME");
      if (!this.manager.isBoxSn(paramBluetoothDevice.getName()))
      {
        Log.d("### Bluetooth Device scanned, but it is not a cashbox.");
        return;
      }
      CachedBluetoothDevice localCachedBluetoothDevice = this.manager.mDeviceManager.findDevice(paramBluetoothDevice);
      // An existing cache entry is reused as it is, without refreshing its name, RSSI or class.
      // Listeners are notified on every sighting, so the same device can be announced several
      // times during one scan.
      if (localCachedBluetoothDevice == null)
      {
        localCachedBluetoothDevice = new CachedBluetoothDevice(paramBluetoothDevice);
        localCachedBluetoothDevice.setName(name);
        localCachedBluetoothDevice.setRssi(rssi);
        localCachedBluetoothDevice.setBtClass(localBluetoothClass);
        this.manager.mDeviceManager.addDevice(localCachedBluetoothDevice);
      }
      Log.v("add cached device SN = " + localCachedBluetoothDevice.getName());
      this.manager.dispatchDeviceAdded(localCachedBluetoothDevice);
    }
  }

  static class PairingCancelHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;

    PairingCancelHandler(BluetoothEventManager paramBluetoothEventManager)
    {
      this.manager = paramBluetoothEventManager;
    }

    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      Log.d("Pairing state changed. device = " + paramBluetoothDevice);
    }
  }

  static class ScanningStateChangedHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;
    /**
     * True for the DISCOVERY_STARTED instance and false for the DISCOVERY_FINISHED one; the value
     * is passed unchanged to listeners.
     */
    private final boolean mStarted;

    ScanningStateChangedHandler(BluetoothEventManager paramBluetoothEventManager, boolean paramBoolean)
    {
      this.manager = paramBluetoothEventManager;
      this.mStarted = paramBoolean;
    }

    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      Log.d("ScanningStateChanged mStarted = " + this.mStarted + "; device = " + paramBluetoothDevice);
      synchronized (this.manager.mCallbacks)
      {
        int i = 0;
        while (true)
        {
          if (i >= this.manager.mCallbacks.size())
            return;
          this.manager.mCallbacks.get(i).onScanningStateChanged(this.mStarted);
          i++;
        }
      }
    }
  }

  static class ServiceUUIDFoundHandler
    implements BluetoothEventManager.EventHandler
  {
    final BluetoothEventManager manager;

    ServiceUUIDFoundHandler(BluetoothEventManager paramBluetoothEventManager)
    {
      this.manager = paramBluetoothEventManager;
    }

    public void onReceive(Context paramContext, Intent paramIntent, BluetoothDevice paramBluetoothDevice)
    {
      // The handler only logs when the device is not a box; a UUID result for a box device causes
      // no action here.
      if (!this.manager.isBoxSn(paramBluetoothDevice.getName()))
      {
        Log.d("###### BluetoothDevice's name is not a supported box.");
      }
    }
  }
}
