/* Sound helpers for the engine. */
package shell.game3d.lib;

import android.media.MediaMetadataRetriever;

public class Game3dMusic {

	/** Length of a sound file in seconds, or 0 when it cannot be read. */
	public static float GetSoundDuration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0f : Long.parseLong(ms) / 1000f;
		} catch (RuntimeException e) {
			return 0f;
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
	}
}
