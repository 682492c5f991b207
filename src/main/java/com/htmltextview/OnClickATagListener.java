/* Told when a link in an HtmlTextView is tapped, instead of the link opening by itself. */
package com.htmltextview;

import android.view.View;

public interface OnClickATagListener {
    boolean onClick(View widget, String spanText, String href);
}
