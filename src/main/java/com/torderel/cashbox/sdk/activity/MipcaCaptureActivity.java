/*
 * Runs a camera scan for a QR code or barcode and returns its text to the calling activity. The
 * camera opens in initCamera only once a preview surface exists. onResume opens it at once when
 * hasSurface is already true; otherwise it registers this activity as the surface callback, and
 * surfaceCreated opens it later. initCamera also builds the CaptureActivityHandler, which onPause
 * stops and nulls before closing the camera driver. handleDecode takes a zxing Result, beeps and
 * vibrates, and finishes with the text under the "result" extra. Camera failures finish through
 * the same listener as the back button.
 */
package com.torderel.cashbox.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.torderel.cashbox.sdk.R;
import com.torderel.cashbox.sdk.ui.widget.TitleBar;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CaptureActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

public class MipcaCaptureActivity extends BaseCashBoxActivity implements
		SurfaceHolder.Callback {
	/**
	 * Created in initCamera only when null, and nulled in onPause, so each resume gets one fresh
	 * handler.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinderView;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed. onResume uses it to decide whether
	 * the camera can open now or must wait for the surface.
	 */
	private boolean hasSurface;
	/**
	 * Passed with characterSet to the CaptureActivityHandler constructor; this class only ever
	 * assigns null to both of them.
	 */
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private TitleBar titleBar;

	/**
	 * Also invoked with a null view when the camera cannot be opened, so a camera failure ends the
	 * screen just like a cancel.
	 */
	private View.OnClickListener backClickListener = new CaptureCancelClickListener(
			this);

	public Handler getHandler() {
		return captureHandler;
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// 相机无法打开：如同取消扫码，告知调用方并退出
			backClickListener.onClick(null);
			return;
		} catch (RuntimeException e) {
			backClickListener.onClick(null);
			return;
		}
		if (captureHandler == null) {
			captureHandler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		titleBar = (TitleBar) findViewById(R.id.titlebar);
		titleBar.setTitle(R.string.qrcode_or_barcode);
		titleBar.setBackBtnClickListener(backClickListener);
		// Must run before any CameraManager.get() call, and those happen in initCamera and
		// onPause.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (captureHandler != null) {
			// The handler is stopped before closeDriver below, so decoding ends before the camera
			// is released. It is then nulled so the next initCamera builds a new one.
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// When the surface survived the pause, surfaceCreated will not fire again, so the camera
		// has to be opened here.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Needed for camera preview on Android versions before 3.0; later versions ignore this
			// setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		// Only beep when the ringer is in normal mode
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// Must come after the ringer check, because initBeepSound only builds the player when
		// playBeep is true.
		initBeepSound();
		vibrate = true;

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from opening the camera a second time.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String result = rawResult.getText();
		// An empty text finishes without calling setResult, so the caller receives
		// RESULT_CANCELED.
		if (result.equals("")) {
			Toast.makeText(MipcaCaptureActivity.this, "Scan failed!",
					Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			intent.putExtras(bundle);
			this.setResult(Activity.RESULT_OK, intent);
		}
		MipcaCaptureActivity.this.finish();
	}
	/**
	 * Builds the player only once. On an IOException it is set back to null, so playBeepAndVibrate
	 * skips the beep but still vibrates.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepCompletionListener);
			AssetFileDescriptor fileDescriptor = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
						fileDescriptor.getStartOffset(), fileDescriptor.getLength());
				fileDescriptor.close();
				mediaPlayer.setVolume(0.1f, 0.1f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				mediaPlayer = null;
			}
		}
	}

	/**
	 * Vibration length in milliseconds.
	 */
	private static final long VIBRATE_DURATION = 200L;

	private void playBeepAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * Field initializers run at construction, so this listener is already set when onResume first
	 * calls initBeepSound.
	 */
	private final MediaPlayer.OnCompletionListener beepCompletionListener = new RestartSoundCompletionListener(this);
}
