/*
 * Holds the SDK-wide session: the context, the stored user and work key, the current box,
 * connected device names and volume state. The constructor publishes itself as the static
 * instance, so getInstance returns null until a manager is built. After that it returns the most
 * recent manager. On login, authenticate leads LoginResultHandler to call saveUser and then
 * uploadDcData. createBox swaps the current box through BoxFactory. Uploaded DcData records that
 * the server confirms are deleted by UploadCertificateCallback through the package-visible storage
 * field.
 */
package com.torderel.openplatform.box;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torderel.openplatform.bluetooth.BluetoothEventListener;
import com.torderel.openplatform.bluetooth.LocalBluetoothManager;
import com.torderel.openplatform.box.connection.audio.AudioConfig;
import com.torderel.openplatform.box.connection.audio.AudioDriverConfig;
import com.torderel.openplatform.box.connection.audio.ResponseMarker;
import com.torderel.openplatform.db.TordeRelStorageHelper;
import com.torderel.openplatform.db.TordeRelStorageInterface;
import com.torderel.openplatform.model.DcDataModel;
import com.torderel.openplatform.model.UserModel;
import com.torderel.openplatform.network.PaymentApi;
import com.torderel.openplatform.network.RequestSender;
import com.torderel.openplatform.network.callback.BaseHttpRequestCallback;
import com.torderel.openplatform.network.callback.QueryTransactionCallback;
import com.torderel.openplatform.network.model.TransactionCertificateResponse;
import com.torderel.openplatform.network.okhttp.DataType;
import com.torderel.openplatform.network.okhttp.ServiceRequest;
import com.torderel.openplatform.util.CashBoxUtils;
import com.torderel.openplatform.util.CryptUtil;
import com.torderel.openplatform.util.Global;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Preferences;
import com.torderel.openplatform.util.SecretStringUtil;
import com.torderel.openplatform.util.Util;

import java.util.ArrayList;
import java.util.Arrays;

public class BoxSessionManager {
	private static BoxSessionManager instance;

	private BoxApi currentBox;
	private String udid;

	private Context context;

	private String authKey;

	private String authCode;

	private UserModel userModel;

	TordeRelStorageInterface storage;

	private final ArrayList<BoxMessageListener> stateListeners;

	private final ArrayList<Object> eventListeners;

	private ArrayList<String> recentDevices;

	/**
	 * Guarded by its own monitor, and holds each device name at most once.
	 */
	private final ArrayList<String> connectedDevices;

	private AudioConfig audioConfig;

	private String boxSn = null;

	/**
	 * Field initialisers run before the constructor body, so each helper already holds this
	 * manager when it is created.
	 */
	private BluetoothEventListener bluetoothListener = new BoxBluetoothListener(this);
	private ResponseMarker connectionListener = new BoxConnectionCallback(this);
	private BaseHttpRequestCallback<TransactionCertificateResponse> tcUploadCallback = new UploadCertificateCallback(this);

	public BoxSessionManager(Context context) {
		instance = this;

		this.context = context;

		storage = new TordeRelStorageHelper(this.context);

		stateListeners = new ArrayList<BoxMessageListener>();
		eventListeners = new ArrayList<Object>();

		recentDevices = new ArrayList<String>();

		connectedDevices = new ArrayList<String>();

		audioConfig = new AudioDriverConfig();

		// Starts with the DelegateBox singleton, so currentBox is non-null before any createBox
		// call.
		currentBox = BoxFactory.getDefaultBox();

	}

	public static BoxSessionManager getInstance() {
		return instance;
	}

	/**
	 * Adds the name only if it is absent, but still notifies every listener on every call,
	 * duplicates included. The device-list lock is released before the listener lock is taken, so
	 * the two are never held together.
	 */
	final void addConnectedDevice(String paramString) {
		synchronized (connectedDevices) {
			if (!connectedDevices.contains(paramString)) {
				connectedDevices.add(paramString);
			}
		}
		synchronized (stateListeners) {
			for (BoxMessageListener boxMessageListener : stateListeners) {
				boxMessageListener.onDeviceAdded(paramString);
			}
		}
	}

	/**
	 * Listeners hear of the removal even when the name was not in the list.
	 */
	final void removeConnectedDevice(String paramString) {
		synchronized (connectedDevices) {
			if (connectedDevices.contains(paramString)) {
				connectedDevices.remove(paramString);
			}
		}
		synchronized (stateListeners) {
			for (BoxMessageListener boxMessageListener : stateListeners) {
				boxMessageListener.onDeviceRemoved(paramString);
			}
		}
	}

	/**
	 * Keeps at most one stored user, because all rows are deleted first; a failed insert leaves
	 * none. In the new flow, a work key that passes Util.checkString is decrypted into workkey16.
	 * Work keys are then loaded only when some box SN maps to a UDID that is not a 31 box; a null
	 * or empty SN array loads nothing. The member id is saved even if the insert fails, but the
	 * login flag is set only on success.
	 */
	boolean saveUser(UserModel user) {
		storage.deleteAllUserInfo();

		String encryptWorkKey = user.getWorkKey();
		if (user.authByNewFlow()
				&& Util.checkString(encryptWorkKey)) {
			user.setWorkkey16(Util.decryptByPublicKey(encryptWorkKey));
            String[] boxSnArray = user.getAllBoxSn();
			if (boxSnArray != null) {
				boolean isAllBoxNotSupportIc = true;
				for (String sn : boxSnArray) {
					String udid = CashBoxUtils.getValidUDID(sn);
					if (!Native31Box.isUdid31(udid)) {
						isAllBoxNotSupportIc = false;
						break;
					}
				}
				if (isAllBoxNotSupportIc) {
                    Log.d("is all box not support ic card");
				} else {
                    WorkKeyManager.getInstance().loadWorkKeys();
				}
			}
		}
		long result = insertUser(user);
		Log.v("UpdateDb insert = " + result);
		// 不把工作密钥、密码摘要写进日志
		Log.v("userModel saved; memeberId = " + user.getMemberId());
		Preferences.putLastLoginMemberID(this.context, user.getMemberId());
		if (result > 0) {
			Preferences.putIsLogin(this.context, true);
		} else {
            Log.e("save user failed");
		}
        Log.d("box sn = " + Arrays.toString(user.getAllBoxSn()));

		return result > 0;
	}

	public long insertUser(UserModel user) {
		// The in-memory user is replaced before the insert, so getUserModel returns it even if
		// storage rejects it.
		userModel = user;
		return storage.insertUserInfo(user);
	}

	/**
	 * Stops any Bluetooth scan first and ignores errors from doing so. It then normalises the id
	 * to a UDID, releases the previous box and asks BoxFactory for a new one. For an unrecognised
	 * UDID, both the result and currentBox become null.
	 */
	public BoxApi createBox(String deviceId) {

		try {
			LocalBluetoothManager localLocalBluetoothManager = LocalBluetoothManager.getInstance();
			if (localLocalBluetoothManager != null)
				localLocalBluetoothManager.getBluetoothAdapter().stopScanning();
		} catch (Exception e) {
			e.printStackTrace();
		}

		udid = CashBoxUtils.getValidUDID(deviceId);

        Log.d("CreateBox udid: " + udid);
		if (currentBox != null) {
			currentBox.release();
		}

		currentBox = BoxFactory.createBoxForUdid(udid);

		return currentBox;
	}

	public void registerReceiver(BroadcastReceiver paramBroadcastReceiver,
			IntentFilter paramIntentFilter) {
		context.registerReceiver(paramBroadcastReceiver, paramIntentFilter);
	}

	/**
	 * user login
	 * 
	 * @param authKey
	 * @param callback
	 */
	public void authenticate(String authKey, BoxOperationCallback callback) {

		String random = Util.getRandom(16);

		// The digest covers authKey, this random value and an SDK string, in that order; the key
		// and the random value also travel as plain parameters beside it.
		String encrypt = CryptUtil.encryptToMD5(authKey + random
				+ SecretStringUtil.getLoginRandomInSdk());

		ServiceRequest request = new ServiceRequest(DataType.BODY);

		request.addParam("authKey", authKey);

		request.addParam("random", random);

		request.addParam("encryptStr", encrypt);

		request.addParam("source", "SDK");

		// The outcome reaches callback only through LoginResultHandler, which stores the user
		// before reporting success.
		PaymentApi.getInstance().login(request,
				new LoginResultHandler(this, callback));

	}

	/**
	 * query transaction
	 * 
	 * @param orderNo
	 * @param callback
	 */
	public void queryTransaction(String orderNo, QueryTransactionCallback callback) {
		ServiceRequest request = new ServiceRequest(DataType.FORM);
		request.addParam("orderNo", orderNo);
		PaymentApi.getInstance().queryTransaction(request, callback);
	}

	/**
	 * save DcData for upload
	 * 
	 * @param isSuccess
	 * @param orderNo
	 * @param date
	 * @return
	 */
	public boolean saveDcData(String isSuccess, String orderNo, String date) {
		// Records are tagged with the current user's member id, which uploadDcData later uses to
		// find them.
		String memberId = String.valueOf(getUserModel().getMemberId());
		return storage.insertDcData(isSuccess, memberId, orderNo, date);
	}

	/**
	 * update workKey
	 * 
	 * @param workKey
	 * @return
	 */
	public int updateWorkKey(String workKey) {
        Log.d("WK16 updated.");
        this.getUserModel().setWorkkey16(workKey);
		// The row to update is chosen by the member id saved at login, not by the cached model's
		// id.
		int memberId = Preferences.getLastLoginMemberID(this.context);
		return this.storage.updateWorkKeyByMememberId(memberId, workKey);
	}

	public String getUdid() {
		return udid;
	}

	public BoxApi getCurrentBox() {
		return currentBox;
	}

	public void stopCurrentBox() {
		if (currentBox != null) {
			currentBox.release();
		}
	}

	public boolean raiseVolume() {
        Log.v("Raise Volume.");
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// The values go into Global so that lowerVolume can undo the same number of steps later.
		// For example, max 15 and current 9 give ADJUST_TIMES 6, which means six raise steps.
		Global.MAX_VOLUME = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Global.CUR_VOLUME = audioManager
				.getStreamVolume(AudioManager.STREAM_MUSIC);
		Global.ADJUST_TIMES = Global.MAX_VOLUME - Global.CUR_VOLUME;
        Log.v("Max_Volume: " + Global.MAX_VOLUME + "; Cur_Volumn: " + Global.CUR_VOLUME + "; Adjust_Times: " + Global.ADJUST_TIMES);

		for (int i = 0; i < Global.ADJUST_TIMES; ++i) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Re-reads the maximum and returns true only if the music stream has reached it.
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= maxVolume;
	}

	public void lowerVolume() {
        Log.v("Lower Volume.");
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Reuses the step count from the last raiseVolume call; if raiseVolume has not run,
		// whatever Global.ADJUST_TIMES holds is used.
		for (int i = 0; i < Global.ADJUST_TIMES; ++i) {
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}

	public UserModel getUserModel() {
		// Loaded lazily from storage by the last-login member id. A value of -1 means nobody has
		// logged in, and the result stays null until a later call finds a user.
		if (userModel == null) {
			int memeberId = Preferences.getLastLoginMemberID(context);
            Log.v("User's memberId is " + memeberId);
			if (-1 != memeberId) {
				userModel = storage.getUserInfoByMememberId(memeberId);
			} else {
                Log.w("Get UserInfo return Null.");
			}
		}
		return userModel;
	}

	public String getWorkKey16() {
		UserModel userModel = getUserModel();
		if (userModel != null) {
			return getUserModel().getWorkkey16();
		}
		return null;
	}

	public Context getContext() {
		return context;
	}

	public String[] getAuthKeys() {

		return (new String[] { authKey, authCode });

	}

	public AudioConfig getAudioConfig() {
		return audioConfig;
	}

	/**
	 * Sends every stored DcData record of the current user in one JSON body, {"data": [...]}, and
	 * does nothing when there are none. tcUploadCallback deletes the records the server confirms,
	 * so unconfirmed ones are sent again on the next upload.
	 */
	public void uploadDcData() {

		UserModel userModel = this.getUserModel();
		if (userModel != null) {
			String memberId = String.valueOf(userModel.getMemberId());
			if (Util.checkString(memberId)) {
				DcDataModel[] dcDatas = storage
						.getDcData(memberId);
				if (dcDatas.length > 0) {
					ServiceRequest request = new ServiceRequest(DataType.BODY);
					try {
						Gson gson = new Gson();
						JsonObject jobj = new JsonObject();
						jobj.add("data", gson.toJsonTree(dcDatas));
						request.setJsonBody(jobj);
						RequestSender.request(
								"CASHBOX_TRANSACTION_CERTIFICATE_SEND_SVC",
								request, tcUploadCallback);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			} else {
                Log.e("upload failed,bcause userId is null");
			}
		} else {
            Log.e("User Model is null");
		}

	}

}
