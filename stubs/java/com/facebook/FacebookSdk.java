/* Stand-in for the Facebook SDK (sign-in service): no Facebook server is reached. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context sContext;

    public static void sdkInitialize(Context context) { sContext = context.getApplicationContext(); }
}
