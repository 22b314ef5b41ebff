/*
 * Stand-in for the OkGo HTTP library's StringCallback.
 */
package com.bravavik.android.base.okgo.callback;

import com.bravavik.android.base.okgo.model.Response;

public abstract class StringCallback {

    public abstract void onSuccess(Response<String> response);

    public void onError(Response<String> response) {
    }
}
