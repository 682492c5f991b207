/*
 * View lookup helper. The SDK binds its views by hand through findById, so bind has no annotated
 * fields to fill and only checks that the view is there.
 */
package com.selrifen.v5.libs.butterknife;

import android.view.View;

public final class ButterKnife {

    public static void bind(Object target, View source) {
        if (source == null) {
            throw new IllegalArgumentException("No view to bind " + target.getClass().getSimpleName() + " to");
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findById(View view, int id) {
        return (T) view.findViewById(id);
    }
}
