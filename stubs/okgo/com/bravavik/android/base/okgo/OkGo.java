/*
 * Stand-in for the OkGo HTTP library, which no registry serves here. It holds only the members
 * that this module calls and hands the work on to OkHttp.
 */
package com.bravavik.android.base.okgo;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bravavik.android.base.okgo.request.PostRequest;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    private static final OkGo INSTANCE = new OkGo();
    private OkHttpClient mClient;
    private Handler mHandler;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public OkGo init(Application app) {
        mClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
        return this;
    }

    public OkHttpClient getClient() {
        return mClient;
    }

    public Handler getDelivery() {
        return mHandler;
    }

    /**
     * The system property fox.host, e.g. http://127.0.0.1:8080, replaces the URL's scheme and
     * host, so that the module talks to a server on this machine.
     */
    public static PostRequest post(String url) {
        String host = System.getProperty("fox.host");
        if (host != null && !host.isEmpty()) {
            HttpUrl to = HttpUrl.get(host);
            url = HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
        }
        return new PostRequest(url);
    }
}
