/* Stand-in for the arcvoice voice chat service: session events. */
package com.talkray.arcvoice;

import java.util.Map;

public interface ArcVoiceEventHandler {
    void onRegister();
    void onError(ArcError error);
    void onCallStatusUpdate(Map records);
    void onCallDisconnected();
    void onCallConnected();
}
