/* View binding, handed on to Jake Wharton's ButterKnife. */
package com.selrifen.v5.libs.butterknife;

import android.view.View;

public final class ButterKnife {

    public static void bind(Object target, View source) {
        butterknife.ButterKnife.bind(target, source);
    }

    public static <T extends View> T findById(View view, int id) {
        return butterknife.ButterKnife.findById(view, id);
    }
}
