/* Stand-in for Google Play services: the client the sign-in intent is made from. */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Never connects, unlike Play services' client; the builder keeps only the last options.
 */
public class GoogleApiClient {
    private final GoogleSignInOptions mOptions;

    private GoogleApiClient(GoogleSignInOptions options) { mOptions = options; }
    public GoogleSignInOptions getOptions() { return mOptions; }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {
        private GoogleSignInOptions mOptions;

        public Builder(Context context) { }

        public Builder addApi(Object api, GoogleSignInOptions options) {
            mOptions = options;
            return this;
        }

        public GoogleApiClient build() { return new GoogleApiClient(mOptions); }
    }
}
