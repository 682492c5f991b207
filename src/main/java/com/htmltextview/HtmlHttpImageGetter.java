/* Loads the images of an HtmlTextView's HTML from their http addresses, off the main thread. */
package com.htmltextview;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Html.fromHtml calls getDrawable once per img tag and gets an empty holder back at once; a
 * background thread fills that holder in later.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView mContainer;

    public HtmlHttpImageGetter(TextView container) {
        mContainer = container;
    }

    @Override
    public Drawable getDrawable(final String source) {
        // A new drawable has zero bounds and no levels, so the image takes no space in the text
        // until its bitmap arrives.
        final LevelListDrawable holder = new LevelListDrawable();
        // Each image gets its own thread; a failed download or a stream that does not decode (null
        // bitmap) leaves the holder empty for good.
        new Thread(() -> {
            try (InputStream in = new URL(source).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                if (bitmap == null) return;
                // Drawable and view changes have to run on the UI thread, so they are posted to
                // the TextView.
                mContainer.post(() -> {
                    holder.addLevel(1, 1, new BitmapDrawable(mContainer.getResources(), bitmap));
                    holder.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    holder.setLevel(1);
                    // Setting the same text again makes the TextView lay out anew with the
                    // holder's new bounds.
                    mContainer.setText(mContainer.getText());
                });
            } catch (Exception ignored) {
            }
        }).start();
        return holder;
    }
}
