/* The engine's GL surface: draws continuously and sends touches to the engine on the GL thread. */
package shell.game3d.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import shell.jni.Java2C;

public class Game3dGLSurfaceView extends GLSurfaceView {

	private final Game3dRenderer mRenderer = new Game3dRenderer();

	public Game3dGLSurfaceView(Context context) {
		super(context);
		// Asks for an OpenGL ES 2.0 context; this must come before setRenderer.
		setEGLContextClientVersion(2);
		setFocusableInTouchMode(true);
		setRenderer(mRenderer);
	}

	public Game3dRenderer getRenderer() {
		return mRenderer;
	}

	/**
	 * The GL thread resumes before the engine hears of it; handleOnPause uses the reverse order,
	 * telling the engine first and then pausing the GL thread.
	 */
	public void handleOnResume() {
		onResume();
		Java2C.onGameResume();
	}

	public void handleOnPause() {
		Java2C.onGamePause();
		onPause();
	}

	/** Each pointer goes to the engine on the GL thread with its id and position. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The pointer that changed state; down, up and cancel report only this one.
		final int index = event.getActionIndex();
		final int id = event.getPointerId(index);
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// queueEvent runs the call on the GL thread, where the engine runs; id, x and y are
			// final copies taken on the UI thread.
			queueEvent(new Runnable() {
				@Override
				public void run() {
					Java2C.touchBegin(id, x, y);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE:
			// A move can involve every pointer, so each id and position is copied into arrays now
			// and the GL thread reads only those copies, not the MotionEvent.
			final int count = event.getPointerCount();
			final int[] ids = new int[count];
			final int[] xs = new int[count];
			final int[] ys = new int[count];
			for (int i = 0; i < count; i++) {
				ids[i] = event.getPointerId(i);
				xs[i] = (int) event.getX(i);
				ys[i] = (int) event.getY(i);
			}
			queueEvent(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < count; i++) {
						Java2C.touchMove(ids[i], xs[i], ys[i]);
					}
				}
			});
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		// A cancel ends the touch the same way as a lift.
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() {
				@Override
				public void run() {
					Java2C.touchEnd(id, x, y);
				}
			});
			break;
		default:
			break;
		}
		// Every event is consumed, including ones that fall to default.
		return true;
	}
}
