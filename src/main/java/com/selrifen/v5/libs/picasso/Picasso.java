/* Image loading, handed on to Square's Picasso. */
package com.selrifen.v5.libs.picasso;

import android.content.Context;
import android.widget.ImageView;

/**
 * A thin wrapper. The chained calls return the SDK's own wrapper types, so callers never handle
 * the library's classes.
 */
public class Picasso {
    private final com.squareup.picasso.Picasso mPicasso;

    private Picasso(com.squareup.picasso.Picasso picasso) {
        mPicasso = picasso;
    }

    public static Picasso with(Context context) {
        // Each call makes a new wrapper around the library instance that Picasso.with returns for
        // the context.
        return new Picasso(com.squareup.picasso.Picasso.with(context));
    }

    public RequestCreator load(String path) {
        return new RequestCreator(mPicasso.load(path));
    }

    public RequestCreator load(int resourceId) {
        return new RequestCreator(mPicasso.load(resourceId));
    }

    public static class RequestCreator {
        private final com.squareup.picasso.RequestCreator mRequest;

        RequestCreator(com.squareup.picasso.RequestCreator request) {
            mRequest = request;
        }

        public RequestCreator placeholder(int resourceId) {
            // Changes the wrapped request and returns this same wrapper, so calls can be chained
            // before into.
            mRequest.placeholder(resourceId);
            return this;
        }

        public void into(ImageView target) {
            // Starts the load; placeholder must be set before this call.
            mRequest.into(target);
        }

        public void into(ImageView target, final Callback callback) {
            // The library's onError gives no cause, so a generic Exception is created to fit the
            // SDK's Callback.
            mRequest.into(target, new com.squareup.picasso.Callback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onError() {
                    callback.onError(new Exception("Image load failed"));
                }
            });
        }
    }
}
