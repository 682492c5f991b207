/* Stand-in for Google sign-in: its error type. */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) { super(message); }
}
