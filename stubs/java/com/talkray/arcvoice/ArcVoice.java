/*
 * Stand-in for the arcvoice voice chat service. There is no voice server: "uploading" copies the
 * recording into a store folder under the app's files and gives its file URL, "downloading" copies
 * it back. The recorder writes what the microphone stand-in gives (silence) and playback ends at
 * once on the main thread.
 */
package com.talkray.arcvoice;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ArcVoice {
    private static final ArcVoice INSTANCE = new ArcVoice();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private File mStore;
    private ArcMessagingEventHandler mMessaging;

    public static ArcVoice getInstance() { return INSTANCE; }

    public interface AudioRecorderHandler {
        void onAudioRecordingFailed(String filePath, ArcError error);
        void onAudioPlaybackFinished(String filePath, boolean finished);
        void onAudioPlaybackFailed(String filePath, ArcError error);
        void onAudioRecordingStartSuccess(String filePath);
    }

    public void register(Activity activity, String appId, String credentials, ArcRegion region, String userName,
                         ArcVoiceEventHandler eventHandler, String localPath, ArcMessagingEventHandler messaging) {
        mStore = new File(activity.getFilesDir(), "arcvoice");
        mStore.mkdirs();
        mMessaging = messaging;
        mHandler.post(eventHandler::onRegister);
    }

    public AudioRecorder getAudioRecorder(AudioRecorderHandler handler) { return new AudioRecorder(handler); }

    public void uploadArcAudioFile(String path) {
        File source = new File(path);
        File target = new File(mStore, System.nanoTime() + "_" + source.getName());
        try {
            copy(new FileInputStream(source), target);
            mHandler.post(() -> mMessaging.onAudioFileUploadSuccess(Uri.fromFile(target).toString(), path));
        } catch (IOException e) {
            mHandler.post(() -> mMessaging.onAudioFileUploadFailure(path, ArcError.FILE_NOT_FOUND));
        }
    }

    public void downloadArcAudioFile(String remoteUrl, String localPath) {
        try {
            copy(new FileInputStream(Uri.parse(remoteUrl).getPath()), new File(localPath));
            mHandler.post(() -> mMessaging.onAudioFileDownloadSuccess(remoteUrl, localPath));
        } catch (IOException e) {
            mHandler.post(() -> mMessaging.onAudioFileDownloadFailure(remoteUrl, localPath, ArcError.FILE_NOT_FOUND, e));
        }
    }

    private static void copy(InputStream in, File target) throws IOException {
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
    }

    public class AudioRecorder {
        private final AudioRecorderHandler mRecorderHandler;

        AudioRecorder(AudioRecorderHandler handler) { mRecorderHandler = handler; }

        public void startRecordingAudio(String path, String pcmPath) {
            try (OutputStream out = new FileOutputStream(path)) {
                out.write(new byte[1600]);
                mHandler.post(() -> mRecorderHandler.onAudioRecordingStartSuccess(path));
            } catch (IOException e) {
                mHandler.post(() -> mRecorderHandler.onAudioRecordingFailed(path, ArcError.IO_ERROR));
            }
        }

        public void stopRecordingAudio() { }

        public void startPlayingAudioRecording(String path) {
            if (new File(path).exists()) {
                mHandler.post(() -> mRecorderHandler.onAudioPlaybackFinished(path, true));
            } else {
                mHandler.post(() -> mRecorderHandler.onAudioPlaybackFailed(path, ArcError.FILE_NOT_FOUND));
            }
        }

        public void stopPlayingAudioRecording() { }
    }
}
