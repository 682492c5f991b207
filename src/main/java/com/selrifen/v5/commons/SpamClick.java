/* Guards a button against double taps. */
package com.selrifen.v5.commons;

import android.os.SystemClock;

public class SpamClick {
    private static final long MIN_INTERVAL = 1000;
    private long mLastClick;

    /** True when the last tap was less than a second ago. */
    public boolean isSpam() {
        long now = SystemClock.elapsedRealtime();
        if (mLastClick != 0 && now - mLastClick < MIN_INTERVAL) {
            return true;
        }
        mLastClick = now;
        return false;
    }
}
