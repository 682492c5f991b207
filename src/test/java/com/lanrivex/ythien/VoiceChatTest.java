/*
 * Records a voice message, uploads it and plays it back through C2Java, and plays a recording that
 * does not exist. Both are checked by the engine calls logged and by GameSpeechManager's queue
 * being empty at the end.
 */
package com.lanrivex.ythien;

import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import shell.gamelib.GameSpeechManager;
import shell.jni.C2Java;

@RunWith(RobolectricTestRunner.class)
public class VoiceChatTest {

    @Before
    public void setUp() throws Exception {
        AppHarness.engineLog().delete();
        MainActivity game = AppHarness.startGame().get();
        game.onWindowFocusChanged(true);
    }

    @Test
    public void recordingIsUploadedAndPlaysBack() throws Exception {
        C2Java.startRecording();
        AppHarness.waitFor("the recording", () -> AppHarness.engineCalls().contains("pauseBackGroundMusic"));
        C2Java.stopRecording();
        AppHarness.waitFor("the upload", () -> AppHarness.engineCalls().contains("setRecordParam file:"));

        // The upload line holds the recording's address, a number and a fixed label; the address,
        // captured as group 1, is what gets played back.
        Matcher uploaded = Pattern.compile("setRecordParam (\\S+) \\d+ Nhấn phát").matcher(AppHarness.engineCalls());
        assertTrue(uploaded.find());
        C2Java.playRecording(uploaded.group(1));
        AppHarness.waitFor("the playback to end", () -> AppHarness.engineCalls().contains("soundRecordingStop"));
        assertTrue(AppHarness.engineCalls().contains("soundRecordingPlayStart"));
        assertTrue(GameSpeechManager.getInstance().queue.isEmpty());
    }

    @Test
    public void aMissingRecordingReportsADownloadError() throws Exception {
        C2Java.playRecording("file:///nowhere/recording.tmf");
        // The missing file must give error code 2, and background music must resume after the
        // failure.
        AppHarness.waitFor("the error", () -> AppHarness.engineCalls().contains("setRecordErrorCode 2"));
        AppHarness.waitFor("the music", () -> AppHarness.engineCalls().contains("resumeBackGroundMusic"));
        assertTrue(GameSpeechManager.getInstance().queue.isEmpty());
    }
}
