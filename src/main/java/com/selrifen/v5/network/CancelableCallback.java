/* A Retrofit callback split into the success and failure the SDK screens handle; the tag names the screen. */
package com.selrifen.v5.network;

import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CancelableCallback<T> implements Callback<T> {
    private final String mTag;

    public CancelableCallback() {
        this("SelriFen");
    }

    public CancelableCallback(String tag) {
        mTag = tag;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        onSuccess(call, response);
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        Log.w(mTag, call.request().url() + " failed", t);
        onFailure(t);
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Throwable t);
}
