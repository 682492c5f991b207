/*
 * Plays a movie over the game. When it ends, or the player taps it, it is removed and the engine
 * is told to stop the movie.
 */
package shell.game3d.lib;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import shell.gamelib.GameContext;
import shell.gamelib.GameManager;
import shell.jni.Java2C;

public class Game3dVideo {

	private final Activity mActivity;
	private final String mPath;
	private VideoView mVideoView;

	public Game3dVideo(Activity activity, String path) {
		mActivity = activity;
		mPath = path;
	}

	public void playMedia() {
		mVideoView = new VideoView(mActivity);
		mVideoView.setVideoPath(mPath);
		mVideoView.setOnCompletionListener(mp -> stop());
		mVideoView.setOnErrorListener((mp, what, extra) -> {
			stop();
			return true;
		});
		mVideoView.setOnTouchListener((v, event) -> {
			stop();
			return true;
		});
		mActivity.addContentView(mVideoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mVideoView.start();
	}

	private void stop() {
		removeMedia();
		GameManager.getInstance().runOnGLThread(() -> Java2C.StopMovie());
	}

	/** Takes the movie off the screen. */
	public void removeMedia() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			ViewGroup parent = (ViewGroup) mVideoView.getParent();
			if (parent != null) {
				parent.removeView(mVideoView);
			}
			mVideoView = null;
		}
		if (GameContext.VIDEO_VIEW == this) {
			GameContext.VIDEO_VIEW = null;
		}
	}
}
