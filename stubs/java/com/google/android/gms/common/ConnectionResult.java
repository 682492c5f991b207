/* Stand-in for Google Play services: a failed connection. */
package com.google.android.gms.common;

public class ConnectionResult {
    public ConnectionResult(int errorCode) { }
}
