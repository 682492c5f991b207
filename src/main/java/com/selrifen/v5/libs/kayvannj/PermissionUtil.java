/* Runtime permission requests: a request object runs its callback when its answer comes. */
package com.selrifen.v5.libs.kayvannj;

import android.content.pm.PackageManager;

public class PermissionUtil {

    /**
     * One object per request code; the screen passes its permission results on to it.
     */
    public static class PermissionRequestObject {
        private final int mRequestCode;
        private final Runnable mOnGranted;
        private final Runnable mOnDenied;

        public PermissionRequestObject(int requestCode, Runnable onGranted, Runnable onDenied) {
            mRequestCode = requestCode;
            mOnGranted = onGranted;
            mOnDenied = onDenied;
        }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Results for other request codes are ignored, so several request objects can all
            // receive the same result.
            if (requestCode != mRequestCode) {
                return;
            }
            // onDenied runs once, at the first denied entry, and the loop stops there. onGranted
            // runs only when no entry is a denial.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    mOnDenied.run();
                    return;
                }
            }
            mOnGranted.run();
        }
    }
}
