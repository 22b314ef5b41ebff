/*
 * Static helpers shared by the report tasks. They read app keys from the manifest meta-data and a
 * device id that is cached in FoxBaseSPUtils, and they hash strings with SHA-1. The meta-data,
 * device id and hash lookups catch their exceptions and return "" instead, so callers never see a
 * throw from them.
 */
package com.bravavik.android.base.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

public class FoxBaseCommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * Puts a comma only between items, so ["imei","oaid"] gives "imei,oaid" and an empty list
     * gives "". A null list throws.
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) sb.append(",");
            sb.append(s);
        }
        return sb.toString();
    }

    public static String getAppKey() {
        return getMetaData(FoxBaseConstants.KEY_TUIA_APPKEY, FoxBaseConstants.KEY_PRO_APPKEY);
    }

    public static String getAppSecret() {
        return getMetaData(FoxBaseConstants.KEY_TUIA_APPSECRET, FoxBaseConstants.KEY_PRO_APPSECRET);
    }

    /**
     * Reads the manifest meta-data from the ApplicationInfo handed to init, else from the package
     * manager. The PRO key is read when the TUIA key is absent.
     */
    private static String getMetaData(String key, String otherKey) {
        try {
            // The meta-data handed to init is used first, so the package manager is queried only
            // when none was given.
            ApplicationInfo info = FoxBaseSDK.getApplicationInfo();
            if (info == null) {
                Application app = FoxBaseUtils.getApp();
                // GET_META_DATA is needed, or metaData stays null. If FoxBaseUtils.init has not
                // run, getApp is null, and the NullPointerException ends in the catch as "".
                info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            }
            if (info.metaData == null) return "";
            String value = info.metaData.getString(key);
            // Falls back when the first key is missing or empty. If neither key is present,
            // Bundle.getString returns null, so the result can be null rather than "".
            return isEmpty(value) ? info.metaData.getString(otherKey) : value;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The saved id, else the TelephonyManager's, which is then saved. "" where it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        // A saved non-empty id is returned without touching TelephonyManager, so the system is
        // asked only until one id has been stored.
        String imei = FoxBaseSPUtils.getInstance().getString(FoxBaseConstants.KEY_TUIA_SDK_IMEI, "");
        if (!isEmpty(imei)) return imei;
        try {
            TelephonyManager tm = (TelephonyManager) FoxBaseUtils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId throws SecurityException when the app lacks the phone-state permission,
            // and the catch turns that into "".
            imei = tm.getDeviceId();
            // An empty id is not saved, so the next call asks the system again.
            if (isEmpty(imei)) return "";
            FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_TUIA_SDK_IMEI, imei);
            return imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String sha1(String s) {
        try {
            // A null input throws NullPointerException inside the try and gives "". "abc" hashes
            // to a9993e364706816aba3e25717850c26c9cd0d89d, as the tests check.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x formats a negative byte as its unsigned value, so -1 becomes "ff". Each of
                // the 20 digest bytes gives two lowercase digits, 40 in all.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
