/* A TextView that shows HTML with tappable links. */
package com.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Text with HTML links; a tap on a link goes to the OnClickATagListener when one is set, otherwise
 * the link opens as usual.
 */
public class HtmlTextView extends TextView {
    /**
     * Read when a link is tapped, not in setHtml, so a listener set after setHtml still gets the
     * taps.
     */
    private OnClickATagListener mOnClickATagListener;

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickATagListener(OnClickATagListener listener) {
        mOnClickATagListener = listener;
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // Null html shows as empty text; Html.fromHtml asks the image getter for every img tag.
        Spanned spanned = Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        // Copied into a mutable builder because every URLSpan is swapped for a ClickableSpan over
        // the same range.
        SpannableStringBuilder text = new SpannableStringBuilder(spanned);
        for (final URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            // The link's visible text, taken before the span is removed, is what the listener
            // receives.
            final String spanText = text.subSequence(start, end).toString();
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (mOnClickATagListener != null) {
                        mOnClickATagListener.onClick(widget, spanText, span.getURL());
                    } else {
                        // With no listener the original URLSpan handles the tap; the listener's
                        // boolean result is not used.
                        span.onClick(widget);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the clickable spans would get no taps.
        setMovementMethod(LinkMovementMethod.getInstance());
        setText(text);
    }
}
