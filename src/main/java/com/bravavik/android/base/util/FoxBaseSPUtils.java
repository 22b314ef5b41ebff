package com.bravavik.android.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;

/**
 * The SDK's SharedPreferences file. The Context is taken on each call, so this also works before
 * init. Writes commit, so a value is on disk before the process can die.
 */
public class FoxBaseSPUtils {

    private static final FoxBaseSPUtils INSTANCE = new FoxBaseSPUtils();

    public static FoxBaseSPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSP() {
        return FoxBaseSDK.getContext().getSharedPreferences(FoxBaseConstants.KEY_TUIA_SDK, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSP().getString(key, defValue);
    }

    public void setString(String key, String value) {
        getSP().edit().putString(key, value).commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSP().getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        getSP().edit().putBoolean(key, value).commit();
    }
}
