/*
 * Holds the app's one OtaSetting behind a lazily created singleton. load fills it from the JSON
 * stored under the ota_setting preference key, or builds defaults when none is stored.
 * updateSettings replaces it and writes it back as JSON, and get returns whatever the last of
 * those calls set, so get gives null until load or updateSettings has run.
 */
package com.lordalix.huionkeydial;

import android.content.Context;

import com.example.ota.foundation.OtaProtocol;
import com.example.ota.foundation.OtaSetting;
import com.google.gson.Gson;
import com.lordalix.huionkeydial.utils.PreferencesUtil;

import java.util.UUID;

/**
 * Keeps the OTA settings, stored as JSON in the preferences so the last firmware path and
 * options survive a restart. Until something is stored, load gives the defaults OTAUpdateHelper
 * uses.
 */
public class OtaSettingService {

    /**
     * Preference key under which the whole setting is kept as one Gson JSON string.
     */
    private static final String OTA_SETTING = "ota_setting";
    private static OtaSettingService instance;
    private OtaSetting setting;

    public static OtaSettingService getInstance() {
        if (instance == null) {
            instance = new OtaSettingService();
        }
        return instance;
    }

    public void load(Context context) {
        String json = PreferencesUtil.getInstance(context).getString(OTA_SETTING, null);
        // A null default makes a missing key take the hard-coded branch below, while any stored
        // value is deserialized whole.
        if (json != null) {
            setting = new Gson().fromJson(json, OtaSetting.class);
        } else {
            // The defaults live only in memory; nothing is written until updateSettings runs, so
            // each load builds them again until then.
            setting = new OtaSetting();
            setting.pduLength = 16;
            setting.sendOTAVersion = true;
            setting.serviceUUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
            setting.characteristicUUID = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
            setting.protocol = OtaProtocol.Legacy;
        }
    }

    public void updateSettings(Context context, OtaSetting setting) {
        this.setting = setting;
        // The object kept is the one passed in, so later edits to it show through get but reach
        // the preferences only when updateSettings is called again.
        PreferencesUtil.getInstance(context).putString(OTA_SETTING, new Gson().toJson(setting));
    }

    public OtaSetting get() {
        return setting;
    }
}
