package com.lanrivex.ythien;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.selrifen.v5.backend.SdkBackendServer;
import com.selrifen.v5.ui.SDKActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import shell.game3d.lib.Game3dRenderer;
import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.gamelib.GameSpeechManager;
import shell.jni.C2Java;

/** Starts the app as a player would and waits on its threads, for the tests and the start launcher. */
public final class AppHarness {
    public static final int BACKEND_PORT = 18480;

    public static File engineLog() throws Exception {
        File log = new File(System.getProperty("java.io.tmpdir"), "ythien-engine.log");
        System.setProperty("ythien.engine.log", log.getPath());
        return log;
    }

    public static String engineCalls() throws Exception {
        File log = new File(System.getProperty("ythien.engine.log"));
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
    }

    /** Runs the main looper until the condition holds, giving worker threads time; its clock moves as time passes. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Draws one frame of the engine surface, as the GL thread would. */
    public static void drawFrame() {
        Game3dRenderer renderer = GameManager.getInstance().mGLSurfaceView.getRenderer();
        renderer.onSurfaceChanged(null, 1280, 720);
        renderer.onDrawFrame(null);
    }

    /** Clears what a new process would not have kept, since every test runs in the same JVM. */
    public static void newProcess() throws Exception {
        for (Class<?> singleton : new Class<?>[] {GameManager.class, GameSpeechManager.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        GameContext.CAN_INIT_GAME = false;
        GameContext.GAME_STATUS = GameManager.GameStatus.INIT;
        for (GameManager.GameStatus status : GameManager.GameStatus.values()) {
            status.changeStage(GameContext.START);
        }
        GameContext.VIDEO_VIEW = null;
        C2Java.lockThread = false;
        C2Java.MEDIA_START_TIME = 0;
    }

    /** Launches MainActivity with audio recording allowed. */
    public static ActivityController<MainActivity> launch() throws Exception {
        newProcess();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches MainActivity and waits until the engine runs. */
    public static ActivityController<MainActivity> startGame() throws Exception {
        ActivityController<MainActivity> controller = launch();
        waitFor("the game to start", () -> GameContext.CAN_INIT_GAME);
        drawFrame();
        waitFor("the engine to run", () -> GameManager.onGoing(GameManager.GameStatus.PLAYING));
        return controller;
    }

    /** Opens the next activity the given one started, and returns it. */
    public static <T extends Activity> T openStarted(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("No activity was started");
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static SDKActivity openSdkScreen(Activity from) {
        return openStarted(from, SDKActivity.class);
    }

    /** MainActivity.finish ends the process with System.exit; inside a test JVM that exit is refused. */
    @SuppressWarnings("removal")
    public static void refuseExit() {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
    }

    public static SdkBackendServer backend() throws Exception {
        return new SdkBackendServer(BACKEND_PORT).start();
    }
}
