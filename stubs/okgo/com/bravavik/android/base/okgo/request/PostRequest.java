/*
 * Stand-in for the OkGo HTTP library's PostRequest, handing the call on to OkHttp.
 */
package com.bravavik.android.base.okgo.request;

import com.bravavik.android.base.okgo.OkGo;
import com.bravavik.android.base.okgo.callback.StringCallback;
import com.bravavik.android.base.okgo.model.Response;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends the JSON body through OkHttp and hands the result to the callback on the main thread, with
 * no onStart or onFinish calls, unlike OkGo. Failures carry a null body and no exception.
 */
public class PostRequest {

    private final String mUrl;
    private String mJson = "";

    public PostRequest(String url) {
        mUrl = url;
    }

    public PostRequest upJson(String json) {
        mJson = json;
        return this;
    }

    /**
     * Enqueues the call. A 2xx answer reaches onSuccess, any other answer or a failure reaches
     * onError, both on the main thread.
     */
    public void execute(final StringCallback callback) {
        Request request = new Request.Builder().url(mUrl)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), mJson)).build();
        OkGo.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                String body = response.body() == null ? null : response.body().string();
                deliver(callback, response.isSuccessful(), body);
            }
        });
    }

    private static void deliver(final StringCallback callback, final boolean success, final String body) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(new Response<String>(body));
                } else {
                    callback.onError(new Response<String>(body));
                }
            }
        });
    }
}
