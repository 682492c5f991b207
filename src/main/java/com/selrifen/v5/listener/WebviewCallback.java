/* Told when a full-screen web page sends the player out to the browser. */
package com.selrifen.v5.listener;

public interface WebviewCallback {
    void onClickFullscreen(Boolean isFullscreen);
}
