/*
 * Turns headset, audio-becoming-noisy and phone-state broadcasts into plug, unplug and reset calls
 * on the connection.
 */
package com.torderel.openplatform.box.connection.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;

import com.torderel.openplatform.util.Log;

public class HeadsetReceiver extends BroadcastReceiver {

    final AudioJackConnection owner;

    public HeadsetReceiver(AudioJackConnection audioJackConnection) {
        owner = audioJackConnection;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase(
                Intent.ACTION_HEADSET_PLUG)) {
            // Plug events are checked against the current plugged flag, so a repeated state does
            // nothing. An intent without the state extra is ignored.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    Log.v("Recieve Unplug");
                    if (owner.plugged) {
                        owner.onJackUnplugged();
                    }
                } else {
                    Log.v("Recieve ACTION_HEADSET_PLUG.");
                    if (!owner.plugged) {
                        owner.onJackPlugged();
                    } else {
                        Log.e("is already in pluged state");
                    }
                }
            }
        } else if (intent.getAction().equalsIgnoreCase(
                TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
            // Any phone-state change stops recording and drops queued output but leaves plugged
            // unchanged. Recording then restarts only on a later plug-in or addCallback.
            owner.resetRecording();
        } else if (intent.getAction().equalsIgnoreCase(
                AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            Log.v("Action audio becoming noisy.");
            // Runs even when the jack is not plugged, unlike the state-based unplug above.
            owner.onJackUnplugged();
        }
    }

}
