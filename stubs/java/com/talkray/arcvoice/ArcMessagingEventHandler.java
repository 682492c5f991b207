/* Stand-in for the arcvoice voice chat service: upload and download events. */
package com.talkray.arcvoice;

public interface ArcMessagingEventHandler {
    void onAudioFileUploadSuccess(String remoteUrl, String localFile);
    void onAudioFileUploadFailure(String localFile, ArcError error);
    void onAudioFileDownloadSuccess(String remoteUrl, String localFile);
    void onAudioFileDownloadFailure(String remoteUrl, String localFile, ArcError error, Exception exception);
}
