/*
 * Renders the engine: starts it once GameManager allows (CAN_INIT_GAME), marks PLAYING as ongoing
 * and removes the welcome layout, then ticks it each frame while rendering is allowed, no faster than sAnimationInterval.
 */
package shell.game3d.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class Game3dRenderer implements GLSurfaceView.Renderer {

	/** One second in milliseconds. */
	public static final long INTERVAL = 1000L;
	/** Nanoseconds per frame; C2Java.limitframe sets it from the frame rate. */
	public static long sAnimationInterval = 1000000000L / 60;

	private long mLastTickTime;
	private boolean mGameInited;

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		mLastTickTime = System.nanoTime();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GameContext.WIDTH = width;
		GameContext.HEIGHT = height;
		if (mGameInited) {
			Java2C.resetWindow(width, height);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if (!mGameInited) {
			if (GameContext.CAN_INIT_GAME && Java2C.initGame(GameContext.WIDTH, GameContext.HEIGHT,
					GameContext.PATH_SDCARD_RES, GameContext.PATH_DATA, GameContext.PF_SUB_KEY)) {
				mGameInited = true;
				GameContext.GAME_STATUS.changeStage(GameContext.ONGOING);
				GameContext.HANDLER.post(new Runnable() {
					@Override
					public void run() {
						GameManager.getInstance().removeWelcomLayout();
						GameManager.getInstance().checkAnnouncement();
					}
				});
			}
			return;
		}
		if (!GameContext.CAN_RENDER_FRAME) {
			return;
		}
		long now = System.nanoTime();
		if (now - mLastTickTime < sAnimationInterval) {
			return;
		}
		mLastTickTime = now;
		Java2C.tick();
	}
}
