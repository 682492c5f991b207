/* Stand-in for Google sign-in: the signed-in account. */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String mEmail;

    public GoogleSignInAccount(String email) { mEmail = email; }
    public String getEmail() { return mEmail; }
}
