/* Stand-in for Google sign-in: the sign-in screen is asked for by intent and answers with "email". */
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Success depends only on an "email" extra in the result, unlike the library, which reads a
 * sign-in status.
 */
public final class Auth {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    public static final Object GOOGLE_SIGN_IN_API = new Object();
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    public static class GoogleSignInApi {
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client.getOptions();
            return new Intent(ACTION_SIGN_IN).putExtra("requestEmail", options != null && options.isEmailRequested());
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String email = data == null ? null : data.getStringExtra("email");
            return new GoogleSignInResult(email == null ? null : new GoogleSignInAccount(email));
        }
    }
}
