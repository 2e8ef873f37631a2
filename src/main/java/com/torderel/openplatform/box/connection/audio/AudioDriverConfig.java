/*
 * Builds the audio settings from JSON. It reads audio_driver_config.json from the SD card and from
 * the app assets, and keeps whichever copy has the higher "version" (the SD card copy on a tie).
 * It then applies that copy's top-level keys and afterwards every "driver" entry whose "model"
 * equals Build.MODEL. Fields start at built-in defaults, so a key absent from all applied JSON
 * keeps its default, and later matching entries override earlier ones. All loading happens in the
 * constructor; the getters only return fields, and their names differ from the JSON keys (for
 * example "redundance" backs getTrailCount).
 */
package com.torderel.openplatform.box.connection.audio;

import android.content.res.AssetManager;
import android.os.Build;

import com.torderel.openplatform.box.BoxSessionManager;
import com.torderel.openplatform.util.Log;
import com.torderel.openplatform.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioDriverConfig implements AudioConfig {
    private JSONObject config;

    private int waitBeforeRecord = 500;
    private int waitAfterRecord = 500;
    private int leadingNumber = 1600;
    /**
     * Default bounds sit 6000 inside the 16-bit range: 32767 - 6000 = 26767 and -32768 + 6000 =
     * -26768.
     */
    private int maxValue = Short.MAX_VALUE - 6000;
    private int minValue = Short.MIN_VALUE + 6000;
    private boolean useSine = false;
    private int redundance = 132;
    /**
     * Returned by getDecoderName; handleParams stays null unless some applied JSON carries
     * "handleResponseParameter".
     */
    private String handleResponse = "default";
    private String[] handleParams;

    private BoxSessionManager boxApp = BoxSessionManager.getInstance();


    public AudioDriverConfig() {

        AssetManager am = boxApp.getContext().getAssets();

        // The SD card copy is optional; when it is absent pBuilder stays empty.
        File f = Util.getFileFromSdCard("audio_driver_config.json");
        BufferedReader bf = null;
        StringBuilder pBuilder = new StringBuilder();
        StringBuilder dBuilder = new StringBuilder();

        if (f != null && f.exists()) {
            try {
                bf = new BufferedReader(new InputStreamReader(new FileInputStream(f)));

                String line;
                // readLine drops the line breaks, so the file becomes one joined string before
                // parsing.
                while ((line = bf.readLine()) != null) {
                    pBuilder.append(line);
                }
                Log.v("load config from sdcard");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bf != null) {
                    try {
                        bf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        try {
            // The bundled asset is read even when the SD card file exists, because the two are
            // compared by version below.
            bf = new BufferedReader(new InputStreamReader(am.open("audio_driver_config.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                dBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bf != null) {
                try {
                    bf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Any JSON error from here on ends loading at that point. A malformed file leaves every
        // default, while a missing "driver" array or a driver entry without "model" keeps whatever
        // was applied before it.
        try {
            // Text that Util.checkString rejects is parsed as an empty object, whose
            // optInt("version") is 0.
            JSONObject tmpDefaultJson = new JSONObject(Util.checkString(dBuilder.toString()) ? dBuilder.toString() : "{}");
            JSONObject tmpPreferenceJson = new JSONObject(Util.checkString(pBuilder.toString()) ? pBuilder.toString() : "{}");

            // Strictly greater wins. Asset version 3 against SD card version 3 keeps the SD card
            // copy; asset 4 against a card file with no version (optInt gives 0) keeps the asset.
            if (tmpDefaultJson.optInt("version") > tmpPreferenceJson.optInt("version")) {
                config = tmpDefaultJson;
            }
            else {
                config = tmpPreferenceJson;
            }

            // Top-level keys go first so the model-specific entries below can override them.
            applyConfig(config);

            JSONArray driverArray = config.getJSONArray("driver");
            int i, len = driverArray.length();

            String model = Build.MODEL;
            Log.v("This phone's model is " + android.os.Build.MODEL + "; display id is " + android.os.Build.DISPLAY);

            // Every matching entry is applied in array order, so for two entries with the same
            // model the later one's keys win.
            for (i = 0; i < len; i++) {
                JSONObject obj = driverArray.getJSONObject(i);
                if (model.equals(obj.getString("model"))) {
                    Log.v("This phone's model is " + android.os.Build.MODEL + "; load param is:" + obj.toString());
                    applyConfig(obj);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Copies each key present in obj onto its field and leaves absent keys untouched, so
     * successive calls layer. A value of the wrong type only prints the error and keeps the
     * previous value.
     */
    private void applyConfig(JSONObject obj) {
        if (obj.has("waitBeforeRecord")) {
            try {
                waitBeforeRecord = obj.getInt("waitBeforeRecord");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("waitAfterRecord")) {
            try {
                waitAfterRecord = obj.getInt("waitAfterRecord");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("leadingNumber")) {
            try {
                leadingNumber = obj.getInt("leadingNumber");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // "max" and "min" are margins from the 16-bit limits, not raw bounds: "max": 8000 gives
        // 32767 - 8000 = 24767, and "min": 8000 gives 8000 - 32768 = -24768.
        if (obj.has("max")) {
            try {
                maxValue = Short.MAX_VALUE - obj.getInt("max");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("min")) {
            try {
                minValue = obj.getInt("min") + Short.MIN_VALUE;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("useSine")) {
            try {
                useSine = obj.getBoolean("useSine");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("redundance")) {
            try {
                redundance = obj.getInt("redundance");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("handleResponse")) {
            try {
                handleResponse = obj.getString("handleResponse");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (obj.has("handleResponseParameter")) {
            try {
                JSONArray jArray = obj.getJSONArray("handleResponseParameter");
                // A new array replaces any earlier list instead of merging with it; optString
                // turns each element into a string.
                handleParams = new String[jArray.length()];
                for (int i = 0; i < handleParams.length; i++) {
                    handleParams[i] = jArray.optString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getWaitBeforeRecord() {
        return waitBeforeRecord;
    }

    @Override
    public int getWaitAfterRecord() {
        return waitAfterRecord;
    }

    @Override
    public int getLeadInCount() {
        return leadingNumber;
    }

    @Override
    public int getMaxValue() {
        return maxValue;
    }

    @Override
    public int getMinValue() {
        return minValue;
    }

    @Override
    public boolean isUseSine() {
        return useSine;
    }

    @Override
    public int getTrailCount() {
        return redundance;
    }

    @Override
    public String getDecoderName() {
        return handleResponse;
    }

    @Override
    public String[] getDecoderParams() {
        return handleParams;
    }
}
