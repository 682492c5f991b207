/*
 * Stand-in for the Facebook SDK: hands the result of the login screen to the registered callback.
 * The screen answers RESULT_OK with an "access_token" extra, or cancels.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    FacebookCallback<LoginResult> mCallback;

    public static class Factory {
        public static CallbackManager create() { return new CallbackManager(); }
    }

    public void registerCallback(FacebookCallback<LoginResult> callback) { mCallback = callback; }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || mCallback == null) return false;
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_OK && token != null) {
            mCallback.onSuccess(new LoginResult(new AccessToken(token)));
        } else if (resultCode == Activity.RESULT_OK) {
            mCallback.onError(new FacebookException("no access token"));
        } else {
            mCallback.onCancel();
        }
        return true;
    }
}
