/*
 * Posts one JSON report of app and device fields to the collect URL, and keeps a single
 * self-rescheduling Runnable on the main-thread Handler so the report repeats. Each report builds
 * a fresh TreeMap and reads FoxBaseSDK.mUnCollects at send time, so a change of consent affects
 * the next report without a restart. The setters change what the next report sends, not when it is
 * sent.
 */
package com.bravavik.android.base.util;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.BuildConfig;
import com.bravavik.android.base.FoxBaseSDK;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;

import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

/**
 * Sends the device data to the collect report, at once and/or every uploadInterval seconds. Fields
 * named in FoxBaseSDK.mUnCollects are left out.
 */
public class FoxCycleReportTask {

    private final String mSlotId;
    private final String mUserId;
    private int mDataFrom;
    private String mConfigData;
    /**
     * Zero or less means no repeat: a start then sends at most the one immediate report.
     */
    private int mUploadInterval;  //秒
    /**
     * Tied to the main Looper, so both the delayed runs and the reports happen on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run reports and then posts itself again with the current interval.
     */
    private final Runnable mCycle = new Runnable() {
        @Override
        public void run() {
            startCycleReportTask(true);
        }
    };

    public FoxCycleReportTask(Context context, String slotId, String userId, int dataFrom, String configData, int uploadInterval) {
        mSlotId = slotId;
        mUserId = userId;
        mDataFrom = dataFrom;
        mConfigData = configData;
        mUploadInterval = uploadInterval;
    }

    /**
     * Takes effect the next time the cycle is scheduled. A run already posted keeps its old delay.
     */
    public void setUploadInterval(int uploadInterval) {
        mUploadInterval = uploadInterval;
    }

    public void setmDataFrom(int dataFrom) {
        mDataFrom = dataFrom;
    }

    public void setmConfigData(String configData) {
        mConfigData = configData;
    }

    public void startCycleReportTask() {
        startCycleReportTask(true);
    }

    /**
     * A run already scheduled is dropped first, so there is never more than one cycle.
     */
    public void startCycleReportTask(boolean immediately) {
        mHandler.removeCallbacks(mCycle);
        if (immediately) {
            report();
        }
        // For example, an interval of 60 posts mCycle 60,000 ms later. The 1000L keeps the product
        // a long, so large intervals don't overflow int.
        if (mUploadInterval > 0) {
            mHandler.postDelayed(mCycle, mUploadInterval * 1000L);
        }
    }

    private void report() {
        // A sorted map, so the JSON keys always come out in the same order.
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("appKey", FoxBaseCommonUtils.getAppKey());
        map.put("dataFrom", mDataFrom);
        map.put("configData", mConfigData);
        map.put("slotId", mSlotId);
        map.put("userId", mUserId);
        map.put("imei", FoxBaseCommonUtils.getIMEI());
        // Read only from preferences, so this stays "" until something has saved an OAID.
        map.put("oaid", FoxBaseSPUtils.getInstance().getString(FoxBaseConstants.KEY_TUIA_SDK_APP_OAID, ""));
        map.put("phoneBrand", Build.MANUFACTURER);
        map.put("phoneModel", FoxBaseCommonUtils.getModel());
        map.put("sdkVersion", BuildConfig.VERSION_NAME);
        // For example, "imei,oaid" drops both keys. Names must match exactly, because spaces are
        // not trimmed. "" splits to [""], which removes nothing.
        List<String> unCollects = Arrays.asList(FoxBaseSDK.mUnCollects.split(","));
        // Removing from keySet removes those entries from the map itself.
        map.keySet().removeAll(unCollects);

        // The answer is ignored and a failed post is not retried. Only the next cycle sends again.
        OkGo.post(FoxBaseUrl.BASE_SDK_REPORTCOLLECT).upJson(FoxBaseGsonUtil.GsonString(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }
}
