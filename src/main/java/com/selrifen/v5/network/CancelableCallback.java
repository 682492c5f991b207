/*
 * A Retrofit callback that can be switched off: once cancelled (for example by the screen that
 * made the request), the answer is dropped.
 */
package com.selrifen.v5.network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class CancelableCallback<T> implements Callback<T> {
    private final String mTag;
    private boolean mCanceled;

    public CancelableCallback() {
        this(null);
    }

    public CancelableCallback(String tag) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }

    public void cancel() {
        mCanceled = true;
    }

    @Override
    public final void onResponse(Call<T> call, Response<T> response) {
        if (!mCanceled) {
            onSuccess(call, response);
        }
    }

    @Override
    public final void onFailure(Call<T> call, Throwable t) {
        if (!mCanceled) {
            onFailure(t);
        }
    }

    public abstract void onSuccess(Call<T> call, Response<T> response);

    public abstract void onFailure(Throwable t);
}
