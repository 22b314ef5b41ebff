/*
 * Runs once per init and does two things. First, it reports a crash trace saved by an earlier run
 * and clears it only on a success answer, so a failed report is retried at the next start. Second,
 * it installs a default uncaught-exception handler that saves traces mentioning the SDK package
 * and then chains to the handler that was there before. FoxBaseSPUtils commits each write, so the
 * saved trace reaches disk before the process dies.
 */
package com.bravavik.android.base.util.crash;

import android.app.Application;
import android.util.Log;

import com.bravavik.android.base.BuildConfig;
import com.bravavik.android.base.config.FoxBaseConstants;
import com.bravavik.android.base.config.FoxBaseUrl;
import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;
import com.bravavik.android.base.util.FoxBaseCommonUtils;
import com.bravavik.android.base.util.FoxBaseGsonUtil;
import com.bravavik.android.base.util.FoxBaseSPUtils;

import java.util.TreeMap;

/**
 * Saves crashes that pass through the SDK and reports the saved one at the next start.
 */
public class FoxBaseCrashUtils {

    public static void init(Application application, String appKey, int dataFrom, String configData) {
        // "" means no crash is waiting.
        String crash = FoxBaseSPUtils.getInstance().getString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, "");
        if (!FoxBaseCommonUtils.isEmpty(crash)) {
            TreeMap<String, Object> map = new TreeMap<String, Object>();
            map.put("appKey", appKey);
            map.put("dataFrom", dataFrom);
            map.put("configData", configData);
            map.put("packageName", application.getPackageName());
            map.put("sdkVersion", BuildConfig.VERSION_NAME);
            map.put("crash", crash);
            // The post is asynchronous. The error path leaves the trace in place, so the same
            // trace is sent again at the next init.
            OkGo.post(FoxBaseUrl.BASE_SDK_REPORTCRASH).upJson(FoxBaseGsonUtil.GsonString(map)).execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    // Cleared only here, after a 2xx answer.
                    FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, "");
                }
            });
        }

        // The trace is saved only when it passes through the SDK; the throwable always goes on to
        // the handler that was there before.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                // The text includes the message and any causes, so a match can come from a cause
                // as well. Android's Log.getStackTraceString returns "" when an
                // UnknownHostException is in the chain.
                String trace = Log.getStackTraceString(throwable);
                // Only one trace is kept: a later SDK crash overwrites the earlier one.
                if (trace.contains(FoxBaseConstants.KEY_TUIA_SDK_PACKAGE_NAME)) {
                    FoxBaseSPUtils.getInstance().setString(FoxBaseConstants.KEY_TUIA_SDK_APP_CRASH, trace);
                }
                // With no earlier handler installed, the throwable goes no further.
                if (previous != null) {
                    previous.uncaughtException(thread, throwable);
                }
            }
        });
    }
}
