/*
 * Measures time spent in the foreground: once registered on the Application, each resume stamps
 * the clock and each pause posts the page's class name and the milliseconds since that stamp. One
 * start time is shared by all Activities. startRecordTask needs FoxBaseUtils.init to have run
 * first, because getApp is null until then.
 */
package com.bravavik.android.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.bravavik.android.base.BuildConfig;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;

import java.util.TreeMap;

/**
 * App usage time: each pause of an Activity sends the time since it was resumed to the event log.
 */
public class FoxTimeRecordTask implements Application.ActivityLifecycleCallbacks {

    private final String mSlotId;
    private final String mUserId;
    /**
     * A SystemClock.elapsedRealtime value in milliseconds, overwritten by whichever Activity
     * resumed last.
     */
    private long mStartTime;

    public FoxTimeRecordTask(Context context, String slotId, String userId) {
        mSlotId = slotId;
        mUserId = userId;
    }

    public void startRecordTask() {
        FoxBaseUtils.getApp().registerActivityLifecycleCallbacks(this);
        // Gives a pause that arrives before any resume a start point.
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // elapsedRealtime is unaffected by wall-clock changes and keeps counting during deep
        // sleep.
        mStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TreeMap<String, Object> map = new TreeMap<String, Object>();
        map.put("appKey", FoxBaseCommonUtils.getAppKey());
        map.put("slotId", mSlotId);
        map.put("userId", mUserId);
        map.put("page", activity.getClass().getName());
        // For example, a resume at 10,000 ms and a pause at 15,000 ms send a duration of 5000, as
        // the tests check after idling 5 seconds.
        map.put("duration", SystemClock.elapsedRealtime() - mStartTime);
        map.put("sdkVersion", BuildConfig.VERSION_NAME);
        // Sent on every pause. The answer is ignored.
        OkGo.post(FoxBaseUrl.BASE_SDK_ENGINE_LOG).upJson(FoxBaseGsonUtil.GsonString(map)).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
