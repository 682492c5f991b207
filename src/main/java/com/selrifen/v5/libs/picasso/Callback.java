/* Told when an image load ends. */
package com.selrifen.v5.libs.picasso;

public interface Callback {
    void onSuccess();
    void onError(Exception e);
}
