package com.bravavik.android.base.util;

import android.app.Application;

public class FoxBaseUtils {

    /**
     * Null until init runs. getMetaData and getIMEI read it through getApp.
     */
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApp() {
        return sApplication;
    }
}
