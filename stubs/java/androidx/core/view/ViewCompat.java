/* Stand-in for androidx.core.view.ViewCompat: the alpha calls this app makes. */
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static float getAlpha(View view) { return view.getAlpha(); }
    public static void setAlpha(View view, float value) { view.setAlpha(value); }
}
