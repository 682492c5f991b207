/* Stand-in for the Facebook SDK: a successful login. */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken mAccessToken;

    public LoginResult(AccessToken accessToken) { mAccessToken = accessToken; }
    public AccessToken getAccessToken() { return mAccessToken; }
}
