/* Stand-in for Google sign-in: the result of the sign-in screen. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;

    public GoogleSignInResult(GoogleSignInAccount account) { mAccount = account; }
    public boolean isSuccess() { return mAccount != null; }
    public GoogleSignInAccount getSignInAccount() { return mAccount; }
}
