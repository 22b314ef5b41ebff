/*
 * Stand-in for the OkGo HTTP library's Response.
 */
package com.bravavik.android.base.okgo.model;

public class Response<T> {

    private final T mBody;

    public Response(T body) {
        mBody = body;
    }

    public T body() {
        return mBody;
    }
}
