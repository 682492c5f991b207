/* Stand-in for Google Play services: a failed connection. */
package com.google.android.gms.common;

public class ConnectionResult {
    private final int mErrorCode;

    public ConnectionResult(int errorCode) { mErrorCode = errorCode; }
    public int getErrorCode() { return mErrorCode; }
}
