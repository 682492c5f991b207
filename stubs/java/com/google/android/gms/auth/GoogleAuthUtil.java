/*
 * Stand-in for Google sign-in: there is no Google server, so the token names the account it was
 * issued for; the SDK backend stand-in reads the email back from it.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;

public final class GoogleAuthUtil {
    public static String getToken(Context context, String email, String scope) throws IOException, GoogleAuthException {
        if (email == null || !email.contains("@")) throw new GoogleAuthException("BadUsername");
        return Base64.encodeToString((email + "|" + scope).getBytes("UTF-8"), Base64.NO_WRAP | Base64.URL_SAFE);
    }
}
